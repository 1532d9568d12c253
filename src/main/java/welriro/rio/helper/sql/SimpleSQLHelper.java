package welriro.rio.helper.sql;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper for the rows of one SimpleTable class; the table takes the class's simple name.
 */
public abstract class SimpleSQLHelper<T extends SimpleTable> extends SQLiteOpenHelper {

    private final Class<T> mTypeClass;

    protected SimpleSQLHelper(Context context, String name, int version, Class<T> typeClass) {
        super(context, name, null, version);
        this.mTypeClass = typeClass;
    }

    /**
     * Example: Timeliness.class gives "Timeliness".
     */
    public String getTableName() {
        return mTypeClass.getSimpleName();
    }

}
