/*
 * Keeps a set of department keys in the landing_master table and turns them back into full
 * departments on request, with each call run as a suspending coroutine through Room. Statement
 * adapters for insert, delete and update are built once in the constructor, together with a shared
 * delete-all statement, and then reused by every call. Each write method opens its own transaction
 * around one adapter call, so a write that throws leaves the table unchanged.
 * getLandingDepartments joins the stored keys with the departments table and maps each joined row
 * to a DepartmentEntity.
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
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingMasterDepartmentsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LandingMasterDepartmentDao_Impl implements LandingMasterDepartmentDao {
  // This database supplies the transactions and compiled statements that every method below relies
  // on.
  private final RoomDatabase db;

  // INSERT OR REPLACE means a second insert with an existing pk overwrites that row rather than
  // failing on the key.
  private final EntityInsertionAdapter<LandingMasterDepartmentsEntity> __insertionAdapterOfLandingMasterDepartmentsEntity;

  private final EntityDeletionOrUpdateAdapter<LandingMasterDepartmentsEntity> __deletionAdapterOfLandingMasterDepartmentsEntity;

  // Both placeholders receive the entity's own pk, so an update matches the row with that key and
  // writes the same key back, and a pk with no row matches nothing.
  private final EntityDeletionOrUpdateAdapter<LandingMasterDepartmentsEntity> __updateAdapterOfLandingMasterDepartmentsEntity;

  // This one delete-all statement is reused by every clear call, which must acquire it before
  // running it and release it after.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public LandingMasterDepartmentDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLandingMasterDepartmentsEntity = new EntityInsertionAdapter<LandingMasterDepartmentsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `landing_master` (`pk`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LandingMasterDepartmentsEntity value) {
        // Index 1 is the first and only placeholder, the pk in the VALUES list.
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__deletionAdapterOfLandingMasterDepartmentsEntity = new EntityDeletionOrUpdateAdapter<LandingMasterDepartmentsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `landing_master` WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LandingMasterDepartmentsEntity value) {
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__updateAdapterOfLandingMasterDepartmentsEntity = new EntityDeletionOrUpdateAdapter<LandingMasterDepartmentsEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `landing_master` SET `pk` = ? WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LandingMasterDepartmentsEntity value) {
        // The first binding fills the SET clause and the second fills the WHERE clause, and both
        // use the same pk.
        stmt.bindLong(1, value.getPk());
        stmt.bindLong(2, value.getPk());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM landing_master";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final LandingMasterDepartmentsEntity entity,
      Continuation<? super Unit> continuation) {
    // Passing true marks this as transactional work for Room's coroutine scheduling, and the call
    // completes with Unit once the row is committed.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfLandingMasterDepartmentsEntity.insert(entity);
          // endTransaction commits only when this success mark was set first; an exception from
          // insert skips it, so the finally block rolls everything back.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final LandingMasterDepartmentsEntity[] entities,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The whole array is written in one transaction. If an array of four fails on the
          // fourth, none of the four stays, and an empty array writes nothing but still commits.
          __insertionAdapterOfLandingMasterDepartmentsEntity.insert(entities);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LandingMasterDepartmentsEntity entity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The count of removed rows returned by handle is ignored, so a missing pk passes
          // silently.
          __deletionAdapterOfLandingMasterDepartmentsEntity.handle(entity);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LandingMasterDepartmentsEntity[] entities,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Every element goes through the same compiled delete within this single transaction, so
          // either all the matching rows go or none do.
          __deletionAdapterOfLandingMasterDepartmentsEntity.handleMultiple(entities);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final LandingMasterDepartmentsEntity entity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // If the OR ABORT statement hits a constraint it throws, the success mark is never set
          // and the change is rolled back.
          __updateAdapterOfLandingMasterDepartmentsEntity.handle(entity);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateAll(final LandingMasterDepartmentsEntity[] entities,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The entities are updated one after another inside one transaction, so a failure on any
          // of them undoes all of them.
          __updateAdapterOfLandingMasterDepartmentsEntity.handleMultiple(entities);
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
        // Acquiring before the transaction and releasing after endTransaction, inside finally,
        // returns the shared statement even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        db.beginTransaction();
        try {
          // This empties landing_master, and departments rows that share those keys are left in
          // place.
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
    final String _sql = "SELECT * FROM departments \n"
            + "                     INNER JOIN  landing_master AS landing ON departments.pk = landing.pk\n"
            + "    ";
    // There are no placeholders, so zero bind arguments are declared, and the finally block
    // releases this pooled query after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs the read outside any transaction.
    return CoroutinesRoom.execute(db, false, new Callable<List<DepartmentEntity>>() {
      @Override
      public List<DepartmentEntity> call() throws Exception {
        // Cursor copying is off and no cancellation signal is given, per the two arguments after
        // the statement.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Both tables contribute a pk column, and because the join requires departments.pk =
          // landing.pk, either pk column found here yields the same number.
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPk_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          // The list starts at the cursor's row count. Keys with no department are dropped by the
          // INNER JOIN, so stored keys 2 and 9 with only department 9 present give one item, and
          // no rows gives an empty list.
          final List<DepartmentEntity> _result = new ArrayList<DepartmentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DepartmentEntity _item;
            final int _tmpPk;
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpPk_1;
            _tmpPk_1 = _cursor.getInt(_cursorIndexOfPk_1);
            // Each row becomes a DepartmentEntity built only from pk and name, kept in cursor
            // order.
            _item = new DepartmentEntity(_tmpPk,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor close and query release run even if mapping a row throws, so neither is held
          // after the call ends.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
