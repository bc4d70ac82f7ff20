/*
 * Keeps the landing_bachelor table, a list of department pks, and reads it back as full
 * DepartmentEntity rows. The constructor builds insert, delete and update adapters that bind only
 * pk, plus one shared statement that empties the table. Each write method runs its adapter or that
 * statement inside its own transaction through CoroutinesRoom. getLandingDepartments joins the two
 * tables, so it returns only departments whose pk is listed here, with names taken from
 * departments.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.department;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity;
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingBachelorDepartmentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LandingBachelorDepartmentDao_Impl implements LandingBachelorDepartmentDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<LandingBachelorDepartmentEntity> __insertionAdapterOfLandingBachelorDepartmentEntity;

  private final EntityDeletionOrUpdateAdapter<LandingBachelorDepartmentEntity> __deletionAdapterOfLandingBachelorDepartmentEntity;

  private final EntityDeletionOrUpdateAdapter<LandingBachelorDepartmentEntity> __updateAdapterOfLandingBachelorDepartmentEntity;

  // One compiled DELETE with no WHERE, reused across calls to clear by acquiring and releasing it.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public LandingBachelorDepartmentDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLandingBachelorDepartmentEntity = new EntityInsertionAdapter<LandingBachelorDepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a unique-key conflict into a replacement of the old row instead of an
        // error.
        return "INSERT OR REPLACE INTO `landing_bachelor` (`pk`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          LandingBachelorDepartmentEntity value) {
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__deletionAdapterOfLandingBachelorDepartmentEntity = new EntityDeletionOrUpdateAdapter<LandingBachelorDepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `landing_bachelor` WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          LandingBachelorDepartmentEntity value) {
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__updateAdapterOfLandingBachelorDepartmentEntity = new EntityDeletionOrUpdateAdapter<LandingBachelorDepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        // SET and WHERE both get the entity's pk, so the row is rewritten with its own value; pk
        // is the only column this statement sets.
        return "UPDATE OR ABORT `landing_bachelor` SET `pk` = ? WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          LandingBachelorDepartmentEntity value) {
        stmt.bindLong(1, value.getPk());
        stmt.bindLong(2, value.getPk());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM landing_bachelor";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final LandingBachelorDepartmentEntity obj,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The transaction is marked successful only after the insert returns, so a throw here is
          // rolled back by endTransaction.
          __insertionAdapterOfLandingBachelorDepartmentEntity.insert(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final LandingBachelorDepartmentEntity[] objs,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The whole array goes in under one transaction, so one failing entity undoes all of
          // them.
          __insertionAdapterOfLandingBachelorDepartmentEntity.insert(objs);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LandingBachelorDepartmentEntity obj,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Removes the pk from the landing list only; the departments row with the same pk is not
          // touched.
          __deletionAdapterOfLandingBachelorDepartmentEntity.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LandingBachelorDepartmentEntity[] objs,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Each entity is deleted by pk in turn, all within this one transaction.
          __deletionAdapterOfLandingBachelorDepartmentEntity.handleMultiple(objs);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final LandingBachelorDepartmentEntity obj,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfLandingBachelorDepartmentEntity.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateAll(final LandingBachelorDepartmentEntity[] objs,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // One aborting update throws and rolls back every earlier update in the array.
          __updateAdapterOfLandingBachelorDepartmentEntity.handleMultiple(objs);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clear(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and handed back in finally after
        // endTransaction, so it is released whether or not the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        db.beginTransaction();
        try {
          // Deletes every row; the affected count is ignored, and an already empty table simply
          // commits.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getLandingDepartments(Continuation<? super List<DepartmentEntity>> continuation) {
    // The INNER JOIN keeps only pks present in both tables: a department with no landing row is
    // left out, and so is a landing pk with no department.
    final String _sql = "SELECT * FROM departments \n                     INNER JOIN  landing_bachelor AS landing ON departments.pk = landing.pk\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(db, false, new Callable<List<DepartmentEntity>>() {
      @Override
      public List<DepartmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // Both tables have a pk column; because the join requires them to be equal, either value
          // is the same for a given row.
          final int _cursorIndexOfPk1 = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          // No matching rows give an empty list rather than null.
          final List<DepartmentEntity> _result = new ArrayList<DepartmentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DepartmentEntity _item;
            final int _tmpPk;
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpName;
            // The name is read from departments, since the landing_bachelor statements here touch
            // only pk.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new DepartmentEntity(_tmpPk,_tmpName);
            // The joined landing_bachelor pk is read but not mapped onto the entity
            final int _tmpPk1;
            _tmpPk1 = _cursor.getInt(_cursorIndexOfPk1);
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
