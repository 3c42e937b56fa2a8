/*
 * Converts SDK VIN details into VinRecord objects, one at a time or as a list, dropping service
 * bulletins on the way.
 */
package io.moj.mobile.android.motion.data.transformer;

import io.moj.java.sdk.model.values.VinDetails;
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord;

import java.util.ArrayList;
import java.util.List;

public class VinRecordDataTransformer implements DataTransformer<VinDetails, VinRecord> {

    @Override
    public List<VinRecord> transform(List<VinDetails> sources) {
        // Output keeps input order and size: a source without a VIN yields a null element rather
        // than being skipped.
        List<VinRecord> vinRecords = new ArrayList<>(sources.size());
        for(int i=0; i <sources.size(); i++) {
            VinRecord vinRecord = transform(sources.get(i));
            vinRecords.add(vinRecord);
        }
        return vinRecords;
    }

    @Override
    public VinRecord transform(VinDetails source) {
        if (source.getVIN() == null ) {
            return null;
        }
        // Service bulletins are not kept in the record
        source.setServiceBulletins(null);
        return new VinRecord(source);
    }
}
