// Stand-in for the LitePal ORM (org.litepal), which no registry serves: the base class of stored models.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Row id in the model's table; 0 until saved or read. */
    long baseObjId;

    /** Inserts this object as a new row, or updates its row once it has one; false when the database refuses. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            ModelTable table = ModelTable.of(getClass());
            table.create(db);
            ContentValues values = table.values(this);
            if (baseObjId > 0) {
                return db.update(table.name, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(table.name, null, values);
            if (id == -1) {
                return false;
            }
            table.setId(this, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
