// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): BooleanConverter under its renamed name d: Boolean stored as 1 or 0;
// its renamed f forms come from z.
package com.raizlabs.android.dbflow.if_;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public class d extends TypeConverter<Integer, Boolean> {
    @Override
    public Integer getDBValue(Boolean model) {
        return model == null ? null : model ? 1 : 0;
    }

    @Override
    public Boolean getModelValue(Integer data) {
        return data == null ? null : data == 1;
    }
}
