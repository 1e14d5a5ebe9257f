// Stand-in for the LitePal ORM (org.litepal), which no registry serves: a query built by LitePal.where(...).
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.ModelTable;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An SQL ORDER BY clause, e.g. "create_time" or "create_time desc". */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** The matching rows of the model's table, each as a new model object. */
    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        ModelTable table = ModelTable.of(modelClass);
        table.create(db);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table.name, null, LitePal.whereClause(conditions), LitePal.whereArgs(conditions),
                null, null, orderBy)) {
            while (cursor.moveToNext()) {
                result.add(table.read(cursor, modelClass));
            }
        }
        return result;
    }
}
