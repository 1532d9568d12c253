package welriro.rio.helper.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import welriro.rio.core.L;
import welriro.rio.helper.file.FileHelper;

/**
 * SQLite helper whose database file is copied from an asset rather than created by SQL.
 */
public abstract class AssetSQLHelper<T extends SimpleTable> extends SimpleSQLHelper<T> {

    private Context mContext;
    private String mPath;

    protected AssetSQLHelper(Context context, String name, int version, Class typeClass, String assetPath) {
        super(context, name, version, typeClass);
        this.mContext = context;
        this.mPath = assetPath;
        // The copy runs before anything opens the database, so the helper finds the file already
        // there.
        build(false);
    }

    /**
     * Left empty because the schema comes with the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase overwrites the file with the asset copy, and local changes are
        // lost.
        build(true);
    }

    protected void build(boolean isRebuild) {
        try {
            File database = mContext.getDatabasePath(getDatabaseName());
            // copy the database from assets when rebuilding or when it does not exist yet
            if (isRebuild || !database.exists()) {
                InputStream is = mContext.getAssets().open(mPath);
                FileHelper.mkdirs(database);
                FileHelper.saveFile(is, new FileOutputStream(database));
            }
        } catch (IOException e) {
            // Copy failures are only logged and do not reach callers.
            L.e(e);
        }
    }
}
