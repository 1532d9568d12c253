package welriro.rio.helper.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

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
    private int mVersion;

    protected AssetSQLHelper(Context context, String name, int version, Class typeClass, String assetPath) {
        super(context, name, version, typeClass);
        this.mContext = context;
        this.mPath = assetPath;
        this.mVersion = version;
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

    /**
     * Left empty because build, before the database is opened, has already overwritten a file of
     * an older version with the asset copy; local changes are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    protected void build(boolean isRebuild) {
        try {
            File database = mContext.getDatabasePath(getDatabaseName());
            // copy the database from assets when rebuilding, when it does not exist yet or when
            // its version is older than the helper's
            if (isRebuild || !database.exists() || versionOf(database) < mVersion) {
                InputStream is = mContext.getAssets().open(mPath);
                FileHelper.mkdirs(database);
                FileHelper.saveFile(is, new FileOutputStream(database));
            }
        } catch (IOException e) {
            L.e(e);
            throw new SQLiteException("Copying the database from " + mPath + " failed", e);
        }
    }

    private static int versionOf(File database) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }
}
