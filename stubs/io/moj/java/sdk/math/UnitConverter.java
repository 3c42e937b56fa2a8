// Stand-in for the maker's SDK unit converter (io.moj.java.sdk.math.UnitConverter).
package io.moj.java.sdk.math;

/** Converts a value from one unit to another; built by the unit enums' convertTo. */
public class UnitConverter {

    /** The conversion rule, in double precision. */
    public interface Function {
        double apply(double value);
    }

    private final Function function;

    public UnitConverter(Function function) {
        this.function = function;
    }

    /** A converter that multiplies by the ratio of two units' sizes in a common base unit. */
    public static UnitConverter scale(double fromSize, double toSize) {
        final double factor = fromSize / toSize;
        return new UnitConverter(value -> value * factor);
    }

    public float convert(Number value) {
        return (float) function.apply(value.doubleValue());
    }
}
