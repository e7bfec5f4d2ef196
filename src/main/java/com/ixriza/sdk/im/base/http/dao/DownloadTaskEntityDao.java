/*
 * Maps DownloadTaskEntity objects to rows of DOWNLOAD_TASK_ENTITY, keyed by the text column IDEN.
 * DownloadDaoMaster calls createTable and dropTable, and the AbstractDao base class calls the
 * remaining methods while it inserts, updates and loads rows. Writing goes through bindValues, and
 * reading goes through readEntity and readKey. All of them depend on one column order: a field's
 * Property ordinal is its column index in the table and in cursor rows, and that index plus one is
 * its statement parameter.
 */
package com.ixriza.sdk.im.base.http.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadTaskEntityDao extends AbstractDao<DownloadTaskEntity, String> {

    public static final String TABLENAME = "DOWNLOAD_TASK_ENTITY";

    /**
     * Ordinals 0 to 10 must match the column order in createTable and the positions used in
     * bindValues and readEntity; only IdenProperty is flagged as primary key.
     */
    public static class Properties {
        public final static Property IdenProperty = new Property(0, String.class, "iden", true, "IDEN");
        public final static Property FileTypeProperty = new Property(1, Integer.class, "fileType", false, "FILE_TYPE");
        public final static Property TitleProperty = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ThumbPathProperty = new Property(3, String.class, "thumbPath", false, "THUMB_PATH");
        public final static Property FileSizeProperty = new Property(4, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property SavePathProperty = new Property(5, String.class, "savePath", false, "SAVE_PATH");
        /**
         * Stored as REAL, bound with bindDouble and read back with getFloat, so the float widens
         * to double on write and narrows back on read.
         */
        public final static Property ProgressProperty = new Property(6, Float.class, "progress", false, "PROGRESS");
        public final static Property CurLengthProperty = new Property(7, Long.class, "curLength", false, "CUR_LENGTH");
        public final static Property TotalLengthProperty = new Property(8, Long.class, "totalLength", false, "TOTAL_LENGTH");
        public final static Property DownloadUrlProperty = new Property(9, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property AdditionProperty = new Property(10, String.class, "addition", false, "ADDITION");
    }

    public DownloadTaskEntityDao(DaoConfig config, DownloadDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IDEN is TEXT PRIMARY KEY NOT NULL, so rows are addressed by the caller-supplied string
        // rather than an automatic row id, and SQLite rejects an insert whose iden is null.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TASK_ENTITY\" (" +
                "\"IDEN\" TEXT PRIMARY KEY NOT NULL ," + // 0: iden
                "\"FILE_TYPE\" INTEGER," + // 1: fileType
                "\"TITLE\" TEXT," + // 2: title
                "\"THUMB_PATH\" TEXT," + // 3: thumbPath
                "\"FILE_SIZE\" TEXT," + // 4: fileSize
                "\"SAVE_PATH\" TEXT," + // 5: savePath
                "\"PROGRESS\" REAL," + // 6: progress
                "\"CUR_LENGTH\" INTEGER," + // 7: curLength
                "\"TOTAL_LENGTH\" INTEGER," + // 8: totalLength
                "\"DOWNLOAD_URL\" TEXT," + // 9: downloadUrl
                "\"ADDITION\" TEXT);"); // 10: addition
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table raises no error; DevOpenHelper passes true
        // during upgrade.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through the Database abstraction; the
     * SQLiteStatement overload below does the same, and both must be kept in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadTaskEntity entity) {
        // Statements are reused across entities, so clearing first means a null field leaves its
        // parameter NULL instead of the previous entity's value.
        stmt.clearBindings();

        String iden = entity.getIden();
        if (iden != null) {
            stmt.bindString(1, iden);
        }

        Integer fileType = entity.getFileType();
        if (fileType != null) {
            // Parameter indexes are one-based: fileType has ordinal 1 and column index 1 but is
            // parameter 2.
            stmt.bindLong(2, fileType);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(4, thumbPath);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(5, fileSize);
        }

        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(6, savePath);
        }

        Float progress = entity.getProgress();
        if (progress != null) {
            // progress, ordinal 6, is parameter 7; a null Float is skipped and stored as NULL.
            stmt.bindDouble(7, progress);
        }

        Long curLength = entity.getCurLength();
        if (curLength != null) {
            stmt.bindLong(8, curLength);
        }

        Long totalLength = entity.getTotalLength();
        if (totalLength != null) {
            stmt.bindLong(9, totalLength);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }

        String addition = entity.getAddition();
        if (addition != null) {
            stmt.bindString(11, addition);
        }
    }

    /**
     * Same binding as above for a raw Android SQLiteStatement, with identical parameter numbers.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadTaskEntity entity) {
        stmt.clearBindings();

        String iden = entity.getIden();
        if (iden != null) {
            stmt.bindString(1, iden);
        }

        Integer fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindLong(2, fileType);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(4, thumbPath);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(5, fileSize);
        }

        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(6, savePath);
        }

        Float progress = entity.getProgress();
        if (progress != null) {
            stmt.bindDouble(7, progress);
        }

        Long curLength = entity.getCurLength();
        if (curLength != null) {
            stmt.bindLong(8, curLength);
        }

        Long totalLength = entity.getTotalLength();
        if (totalLength != null) {
            stmt.bindLong(9, totalLength);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }

        String addition = entity.getAddition();
        if (addition != null) {
            stmt.bindString(11, addition);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read at
        // offset plus ordinal 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownloadTaskEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eleven consecutive columns; with offset 0 they are columns 0 to
        // 10, and each SQL NULL becomes a null field rather than 0 or an empty string.
        DownloadTaskEntity entity = new DownloadTaskEntity(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the cursor, setting null where the column
     * is NULL, so no earlier value survives.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadTaskEntity entity, int offset) {
        entity.setIden(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // getInt is boxed to Integer here; a NULL column gives null, not 0.
        entity.setFileType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSavePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProgress(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setCurLength(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setTotalLength(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDownloadUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddition(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadTaskEntity entity, long rowId) {
        // rowId is ignored because the key is the text IDEN the entity already carries, not
        // SQLite's row id.
        return entity.getIden();
    }

    @Override
    public String getKey(DownloadTaskEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getIden();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadTaskEntity entity) {
        // Unlike getKey, this dereferences the entity, so the caller must pass a non-null one; an
        // entity with a null iden counts as having no key.
        return entity.getIden() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh calls for this entity type.
        return true;
    }

}
