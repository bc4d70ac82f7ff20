/*
 * Maps DepartmentEntity objects to rows of the departments table (pk, name) through Room and
 * SQLite. The constructor builds three adapters once; each holds the insert, delete or update SQL
 * and binds an entity's fields to its placeholders. Each write method runs one adapter inside its
 * own transaction. Each read method binds a pooled query, walks the cursor and builds new entities
 * from every row. All methods hand their work to CoroutinesRoom.execute with the caller's
 * Continuation, so each runs as a suspending call and the returned Object is that call's result or
 * its suspension marker.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.department;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DepartmentDao_Impl implements DepartmentDao {
  // The database that every adapter and query runs against; its begin, success and end calls frame
  // each write below.
  private final RoomDatabase db;

  // Shared by insert and insertAll; INSERT OR REPLACE means a row whose pk already exists is
  // replaced rather than failing, so inserting pk 5 "Math" over pk 5 "Physics" leaves only "Math".
  private final EntityInsertionAdapter<DepartmentEntity> __insertionAdapterOfDepartmentEntity;

  // Shared by both delete overloads; it matches on pk alone, so the name held by the passed entity
  // plays no part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<DepartmentEntity> __deletionAdapterOfDepartmentEntity;

  // Shared by update and updateAll; UPDATE OR ABORT stops the statement on a constraint clash, and
  // an entity whose pk has no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<DepartmentEntity> __updateAdapterOfDepartmentEntity;

  public DepartmentDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDepartmentEntity = new EntityInsertionAdapter<DepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `departments` (`pk`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepartmentEntity value) {
        stmt.bindLong(1, value.getPk());
        // A null name must go through bindNull and is stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__deletionAdapterOfDepartmentEntity = new EntityDeletionOrUpdateAdapter<DepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `departments` WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepartmentEntity value) {
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__updateAdapterOfDepartmentEntity = new EntityDeletionOrUpdateAdapter<DepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `departments` SET `pk` = ?,`name` = ? WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepartmentEntity value) {
        stmt.bindLong(1, value.getPk());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // The third placeholder is the WHERE pk and gets the same value as the SET pk, so the key
        // is rewritten to itself and only name actually changes.
        stmt.bindLong(3, value.getPk());
      }
    };
  }

  @Override
  public Object insert(final DepartmentEntity obj,
      Continuation<? super Unit> continuation) {
    // The true flag tells Room this callable is a write, so it is run on the executor Room uses
    // for transactions.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only after the insert returns; if the insert throws,
        // endTransaction in finally rolls the change back.
        db.beginTransaction();
        try {
          __insertionAdapterOfDepartmentEntity.insert(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final DepartmentEntity[] objs,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // All entities are inserted in one transaction, so a failure on any of them undoes the
          // whole array.
          __insertionAdapterOfDepartmentEntity.insert(objs);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final DepartmentEntity obj,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns the affected row count, which is dropped here, so deleting an entity
          // whose pk has no row completes without error.
          __deletionAdapterOfDepartmentEntity.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final DepartmentEntity[] objs,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handleMultiple runs the pk delete once per entity, all inside this one transaction.
          __deletionAdapterOfDepartmentEntity.handleMultiple(objs);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final DepartmentEntity obj,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfDepartmentEntity.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateAll(final DepartmentEntity[] objs,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Each entity is updated by its own pk; if one update aborts, the exception rolls back
          // the earlier ones in the array too.
          __updateAdapterOfDepartmentEntity.handleMultiple(objs);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllDepartments(Continuation<? super List<DepartmentEntity>> continuation) {
    final String _sql = "SELECT * FROM  departments";
    // The pooled statement takes zero arguments; it is acquired here and released in the finally
    // of call, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag marks a read, so no transaction is opened around the query.
    return CoroutinesRoom.execute(db, false, new Callable<List<DepartmentEntity>>() {
      @Override
      public List<DepartmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up once by name and reused for every row; a missing column
          // throws instead of reading the wrong field.
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // getCount sizes the list up front; an empty table yields an empty list, never null.
          final List<DepartmentEntity> _result = new ArrayList<DepartmentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DepartmentEntity _item;
            final int _tmpPk;
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpName;
            // A NULL name comes back as null from getString, mirroring how the adapters write it.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new DepartmentEntity(_tmpPk,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getDepartmentsByPage(final int page, final int limit,
      Continuation<? super List<DepartmentEntity>> continuation) {
    // OFFSET is (page - 1) * limit, so pages count from 1: page 3 with limit 20 skips 40 rows and
    // returns rows 41 to 60, while page 1 starts at offset 0.
    final String _sql = "SELECT * FROM departments LIMIT ? OFFSET ( (? - 1 ) * ?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Values are bound in the order the placeholders appear in the SQL: limit, then page, then
    // limit again for the offset product.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return CoroutinesRoom.execute(db, false, new Callable<List<DepartmentEntity>>() {
      @Override
      public List<DepartmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<DepartmentEntity> _result = new ArrayList<DepartmentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DepartmentEntity _item;
            final int _tmpPk;
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new DepartmentEntity(_tmpPk,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getDepartmentsByPageAndName(final int page, final String name, final int limit,
      Continuation<? super List<DepartmentEntity>> continuation) {
    // The name is wrapped as %name% so any substring matches: "eng" finds both "Engineering" and
    // "English", since SQLite LIKE ignores ASCII case by default. Paging works as in
    // getDepartmentsByPage.
    final String _sql = "SELECT * FROM departments WHERE name LIKE  '%' || ? || '%'  LIMIT ? OFFSET ( (? - 1 ) * ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // With a null name, '%' || NULL || '%' is NULL, and LIKE NULL is never true, so the result is
    // an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // Every paging index is one higher than in getDepartmentsByPage because the name placeholder
    // comes first.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, page);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    return CoroutinesRoom.execute(db, false, new Callable<List<DepartmentEntity>>() {
      @Override
      public List<DepartmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<DepartmentEntity> _result = new ArrayList<DepartmentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DepartmentEntity _item;
            final int _tmpPk;
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new DepartmentEntity(_tmpPk,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
