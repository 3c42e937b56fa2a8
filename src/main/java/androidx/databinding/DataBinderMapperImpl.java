package androidx.databinding;

/**
 * The application's merged mapper, as the data-binding compiler generates it for the app module:
 * DataBindingUtil loads it by name; the app mapper brings in every module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new io.moj.mobile.android.motion.DataBinderMapperImpl());
  }
}
