// Stand-in for DBFlow's DateConverter (com.raizlabs.android.dbflow, not served): a Date is stored as epoch milliseconds.
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }
}
