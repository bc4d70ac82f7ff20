/*
 * Stores a set of department keys in the landing_department table and reads them back as full
 * departments, with every call run as a suspending coroutine through Room. The constructor
 * prepares one statement adapter per kind of write and a shared delete-all statement, and these
 * are reused for the life of the object. Each write method wraps its adapter call in its own
 * transaction, so a failed write leaves the table as it was. Rows hold only a pk, and
 * getLandingDepartments joins them to the departments table to build DepartmentEntity objects.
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
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingDepartmentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LandingDepartmentDao_Impl implements LandingDepartmentDao {
  // All adapters, shared statements and queries in this class are bound to this database, and
  // every transaction begins and ends on it.
  private final RoomDatabase db;

  // Because the SQL is INSERT OR REPLACE, inserting a pk that already has a row replaces that row
  // instead of throwing.
  private final EntityInsertionAdapter<LandingDepartmentEntity> __insertionAdapterOfLandingDepartmentEntity;

  private final EntityDeletionOrUpdateAdapter<LandingDepartmentEntity> __deletionAdapterOfLandingDepartmentEntity;

  // The same pk is bound to both placeholders, so the row matched by an entity's pk is rewritten
  // with that same key, and an entity whose pk has no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<LandingDepartmentEntity> __updateAdapterOfLandingDepartmentEntity;

  // This delete-all statement is shared across calls to clear, so each use must acquire it first
  // and release it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public LandingDepartmentDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLandingDepartmentEntity = new EntityInsertionAdapter<LandingDepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `landing_department` (`pk`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LandingDepartmentEntity value) {
        // Placeholders are 1-based, so position 1 is the single pk in the VALUES list.
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__deletionAdapterOfLandingDepartmentEntity = new EntityDeletionOrUpdateAdapter<LandingDepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `landing_department` WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LandingDepartmentEntity value) {
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__updateAdapterOfLandingDepartmentEntity = new EntityDeletionOrUpdateAdapter<LandingDepartmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `landing_department` SET `pk` = ? WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LandingDepartmentEntity value) {
        // Position 1 feeds the SET clause and position 2 feeds the WHERE clause, and both take the
        // entity's pk.
        stmt.bindLong(1, value.getPk());
        stmt.bindLong(2, value.getPk());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM landing_department";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final LandingDepartmentEntity entity,
      Continuation<? super Unit> continuation) {
    // The true flag tells Room this work is a transaction when it schedules the callable, and the
    // call returns Unit once the insert has committed.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfLandingDepartmentEntity.insert(entity);
          // The transaction commits only if it is marked successful before endTransaction; if
          // insert throws, this line is skipped and the finally block rolls back.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final LandingDepartmentEntity[] entities,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // All entities share one transaction, so with three entities, a failure on the third
          // also undoes the first two. An empty array commits with no rows written.
          __insertionAdapterOfLandingDepartmentEntity.insert(entities);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LandingDepartmentEntity entity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns the number of rows removed, and that count is dropped here, so deleting
          // a pk with no row is not an error.
          __deletionAdapterOfLandingDepartmentEntity.handle(entity);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LandingDepartmentEntity[] entities,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handleMultiple removes each element with the same compiled statement inside this
          // transaction, so a failure part way leaves every row in place.
          __deletionAdapterOfLandingDepartmentEntity.handleMultiple(entities);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final LandingDepartmentEntity entity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // A constraint violation makes the OR ABORT statement throw, which skips the success
          // mark and rolls the update back.
          __updateAdapterOfLandingDepartmentEntity.handle(entity);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateAll(final LandingDepartmentEntity[] entities,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Each entity is updated in turn within one transaction, so the batch commits or rolls
          // back as a whole.
          __updateAdapterOfLandingDepartmentEntity.handleMultiple(entities);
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
        // The statement is acquired before the transaction begins and released only after
        // endTransaction, in finally, so it is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        db.beginTransaction();
        try {
          // Every row of landing_department is removed, while the departments rows those keys
          // pointed to stay.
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
            + "                     INNER JOIN  landing_department AS landing ON departments.pk = landing.pk\n"
            + "    ";
    // The query has no placeholders, hence zero bind arguments, and the pooled query object is
    // released in finally once the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs this read without a transaction.
    return CoroutinesRoom.execute(db, false, new Callable<List<DepartmentEntity>>() {
      @Override
      public List<DepartmentEntity> call() throws Exception {
        // The two arguments after the statement turn off cursor copying and pass no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // The join yields two columns named pk, but the ON clause makes departments.pk equal
          // landing.pk, so whichever pk column these lookups find holds the same value.
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPk_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          // The INNER JOIN drops keys with no department. If keys 3 and 7 are stored but only
          // department 3 exists, the list has one item, and an empty result gives an empty list
          // rather than null.
          final List<DepartmentEntity> _result = new ArrayList<DepartmentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DepartmentEntity _item;
            final int _tmpPk;
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpPk_1;
            _tmpPk_1 = _cursor.getInt(_cursorIndexOfPk_1);
            // Only pk and name reach the entity, and entities are added in the order the cursor
            // returns rows.
            _item = new DepartmentEntity(_tmpPk,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even when a column lookup throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
