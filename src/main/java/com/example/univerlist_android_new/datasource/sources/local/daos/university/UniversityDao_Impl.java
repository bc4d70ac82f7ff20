/*
 * Implements the university data access interface on top of Room, turning each call into SQL
 * against the `university` table and, for reads, the `university_province` table. Every write goes
 * through CoroutinesRoom.execute inside a begin / mark-successful / end transaction, so a thrown
 * exception rolls the whole call back. The three read queries each bind their arguments, read the
 * matching university rows, then fill a province map keyed by province id in one batched lookup.
 * Each row is then paired with its province as a UniversityWithProvince. All statements and
 * adapters are built once in the constructor and share the single RoomDatabase held in `__db`.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.university;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity;
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity;
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UniversityDao_Impl implements UniversityDao {
  // The database every adapter, shared statement and query in this class runs against;
  // transactions and cursors all go through it.
  private final RoomDatabase __db;

  // Prepared once and reused for `insert` and `insertAll`; it binds all nine columns of a
  // UniversityEntity.
  private final EntityInsertionAdapter<UniversityEntity> __insertionAdapterOfUniversityEntity;

  // Used by both `delete` overloads; it matches rows on `pk` alone.
  private final EntityDeletionOrUpdateAdapter<UniversityEntity> __deletionAdapterOfUniversityEntity;

  // Used by `update` and `updateAll`; it rewrites every column of the row whose `pk` matches.
  private final EntityDeletionOrUpdateAdapter<UniversityEntity> __updateAdapterOfUniversityEntity;

  // Pooled statement for `clearPagedUniversities`; callers must acquire it and hand it back with
  // release.
  private final SharedSQLiteStatement __preparedStmtOfClearPagedUniversities;

  // Each adapter and the shared statement is given the same database, so they all join whatever
  // transaction is open on it.
  public UniversityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUniversityEntity = new EntityInsertionAdapter<UniversityEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose `pk` is already stored is removed and written again with
        // the new values, so inserting a university twice keeps only the last copy.
        return "INSERT OR REPLACE INTO `university` (`pk`,`name`,`province_id`,`thumbnail`,`ul_score`,`country_id`,`ordering`,`popularity`,`page`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UniversityEntity value) {
        // Bind positions 1 to 9 must follow the column order in the INSERT text above; adding or
        // reordering a column means changing both together.
        stmt.bindLong(1, value.getPk());
        // The nullable string fields become SQL NULL; the int fields are bound as longs without a
        // null check.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getProvinceId());
        if (value.getThumbnail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumbnail());
        }
        if (value.getUlScore() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUlScore());
        }
        stmt.bindLong(6, value.getCountryId());
        if (value.getOrdering() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrdering());
        }
        stmt.bindLong(8, value.getPopularity());
        stmt.bindLong(9, value.getPage());
      }
    };
    this.__deletionAdapterOfUniversityEntity = new EntityDeletionOrUpdateAdapter<UniversityEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key identifies the row, so the other fields of the passed entity play
        // no part.
        return "DELETE FROM `university` WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UniversityEntity value) {
        stmt.bindLong(1, value.getPk());
      }
    };
    this.__updateAdapterOfUniversityEntity = new EntityDeletionOrUpdateAdapter<UniversityEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement and leaves earlier changes in the statement untouched on a
        // constraint failure, such as setting a `pk` that another row already holds.
        return "UPDATE OR ABORT `university` SET `pk` = ?,`name` = ?,`province_id` = ?,`thumbnail` = ?,`ul_score` = ?,`country_id` = ?,`ordering` = ?,`popularity` = ?,`page` = ? WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UniversityEntity value) {
        // Positions 1 to 9 set the new values in the same order as the INSERT binding.
        stmt.bindLong(1, value.getPk());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getProvinceId());
        if (value.getThumbnail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumbnail());
        }
        if (value.getUlScore() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUlScore());
        }
        stmt.bindLong(6, value.getCountryId());
        if (value.getOrdering() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrdering());
        }
        stmt.bindLong(8, value.getPopularity());
        stmt.bindLong(9, value.getPage());
        // The tenth parameter feeds the WHERE clause; the same `pk` is used, so an update can't
        // move a row to another key through this adapter.
        stmt.bindLong(10, value.getPk());
      }
    };
    this.__preparedStmtOfClearPagedUniversities = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose page is not -1; rows stored with page -1 survive, and a NULL
        // page also survives because `NULL != -1` is not true in SQL.
        final String _query = "DELETE FROM  university  WHERE page != -1 ";
        return _query;
      }
    };
  }

  // Returns the suspend result through the continuation; the `true` argument marks the work as a
  // write transaction for Room's coroutine dispatching.
  @Override
  public Object insert(final UniversityEntity universityEntity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the
        // finally block rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUniversityEntity.insert(universityEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The whole array is written in one transaction, so one failing entity undoes every insert from
  // the same call.
  @Override
  public Object insertAll(final UniversityEntity[] universityEntityList,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUniversityEntity.insert(universityEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deleting an entity whose `pk` is not stored changes nothing and raises no error; the
  // affected-row count from handle is dropped.
  @Override
  public Object delete(final UniversityEntity universityEntity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUniversityEntity.handle(universityEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // handleMultiple runs the DELETE once per entity inside the single transaction opened here.
  @Override
  public Object delete(final UniversityEntity[] universityEntityList,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUniversityEntity.handleMultiple(universityEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // An update whose `pk` matches no row does nothing; it never inserts a new row.
  @Override
  public Object update(final UniversityEntity universityEntity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUniversityEntity.handle(universityEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Every entity is updated in one transaction; an abort on any of them rolls back the earlier
  // ones.
  @Override
  public Object updateAll(final UniversityEntity[] universityEntityList,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUniversityEntity.handleMultiple(universityEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the paged rows described at the DELETE text while keeping the rows stored with page
  // -1.
  @Override
  public Object clearPagedUniversities(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released only after
        // endTransaction, so it returns to the pool even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPagedUniversities.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearPagedUniversities.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns every university whose `country_id` equals `countryPk`, each paired with its province,
  // or an empty list when none match.
  @Override
  public Object getUniversityByCountryPk(final int countryPk,
      Continuation<? super List<UniversityWithProvince>> continuation) {
    final String _sql = " SELECT * FROM university WHERE university.country_id = ? ";
    // The query object is taken from Room's pool and bound here, outside the callable; the finally
    // block in the callable is what releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, countryPk);
    // `false` means this read is not wrapped in a transaction by CoroutinesRoom.
    return CoroutinesRoom.execute(__db, false, new Callable<List<UniversityWithProvince>>() {
      @Override
      public List<UniversityWithProvince> call() throws Exception {
        // The flag asks DBUtil to copy the cursor when needed; the null argument means no
        // cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          // Column indexes are looked up once by name, so the read loop does not depend on the
          // column order returned by `SELECT *`.
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfProvinceId = CursorUtil.getColumnIndexOrThrow(_cursor, "province_id");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfUlScore = CursorUtil.getColumnIndexOrThrow(_cursor, "ul_score");
          final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_id");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          // First pass: each distinct province id becomes a key with a null value; repeated ids
          // collapse, so rows with province ids 5, 5 and 7 give the keys {5, 7}.
          final LongSparseArray<UniversityProvinceEntity> _collectionProvince = new LongSparseArray<UniversityProvinceEntity>();
          while (_cursor.moveToNext()) {
            final long _key = _cursor.getLong(_cursorIndexOfProvinceId);
            _collectionProvince.put(_key, null);
          }
          // Rewinding to -1 puts the cursor before the first row, so the second loop starts at row
          // one; without it the loop would read nothing.
          _cursor.moveToPosition(-1);
          // Replaces the null placeholders in the map with the matching provinces, in place.
          __fetchRelationshipuniversityProvinceAscomExampleUniverlistAndroidNewDatasourceSourcesLocalEntitiesUniversityUniversityProvinceEntity(_collectionProvince);
          // The list is pre-sized to the row count, since each row yields one item.
          final List<UniversityWithProvince> _result = new ArrayList<UniversityWithProvince>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UniversityWithProvince _item;
            final UniversityEntity _tmpUniversity;
            // A university is built unless every column in the row is NULL, in which case the pair
            // carries a null university.
            if (!(_cursor.isNull(_cursorIndexOfPk) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfProvinceId) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfUlScore) && _cursor.isNull(_cursorIndexOfCountryId) && _cursor.isNull(_cursorIndexOfOrdering) && _cursor.isNull(_cursorIndexOfPopularity) && _cursor.isNull(_cursorIndexOfPage))) {
              final int _tmpPk;
              _tmpPk = _cursor.getInt(_cursorIndexOfPk);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final int _tmpProvinceId;
              _tmpProvinceId = _cursor.getInt(_cursorIndexOfProvinceId);
              final String _tmpThumbnail;
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              final String _tmpUlScore;
              _tmpUlScore = _cursor.getString(_cursorIndexOfUlScore);
              final int _tmpCountryId;
              _tmpCountryId = _cursor.getInt(_cursorIndexOfCountryId);
              final String _tmpOrdering;
              _tmpOrdering = _cursor.getString(_cursorIndexOfOrdering);
              final int _tmpPopularity;
              _tmpPopularity = _cursor.getInt(_cursorIndexOfPopularity);
              final int _tmpPage;
              _tmpPage = _cursor.getInt(_cursorIndexOfPage);
              _tmpUniversity = new UniversityEntity(_tmpPk,_tmpName,_tmpProvinceId,_tmpThumbnail,_tmpUlScore,_tmpCountryId,_tmpOrdering,_tmpPopularity,_tmpPage);
            } else {
              _tmpUniversity = null;
            }
            final UniversityProvinceEntity _tmpProvince;
            // Each row looks up its own province id in the filled map; in the example above, both
            // rows with id 5 get the same province object, and an id with no province row gets
            // null.
            final long _tmpKey = _cursor.getLong(_cursorIndexOfProvinceId);
            _tmpProvince = _collectionProvince.get(_tmpKey);
            _item = new UniversityWithProvince(_tmpUniversity,_tmpProvince);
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

  // Filters on `province_id`, matching the `cityPk` argument against it, and returns rows paired
  // with provinces the same way as the country query.
  @Override
  public Object getUniversityByCityPk(final int cityPk,
      Continuation<? super List<UniversityWithProvince>> continuation) {
    final String _sql = " SELECT * FROM university\n                     WHERE university.province_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The city key is bound as the single parameter of the WHERE clause.
    _statement.bindLong(_argIndex, cityPk);
    return CoroutinesRoom.execute(__db, false, new Callable<List<UniversityWithProvince>>() {
      @Override
      public List<UniversityWithProvince> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfProvinceId = CursorUtil.getColumnIndexOrThrow(_cursor, "province_id");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfUlScore = CursorUtil.getColumnIndexOrThrow(_cursor, "ul_score");
          final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_id");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final LongSparseArray<UniversityProvinceEntity> _collectionProvince = new LongSparseArray<UniversityProvinceEntity>();
          // Same two-pass read as the country query: gather distinct province ids, rewind, fetch
          // provinces, then build the pairs.
          while (_cursor.moveToNext()) {
            final long _key = _cursor.getLong(_cursorIndexOfProvinceId);
            _collectionProvince.put(_key, null);
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipuniversityProvinceAscomExampleUniverlistAndroidNewDatasourceSourcesLocalEntitiesUniversityUniversityProvinceEntity(_collectionProvince);
          final List<UniversityWithProvince> _result = new ArrayList<UniversityWithProvince>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UniversityWithProvince _item;
            final UniversityEntity _tmpUniversity;
            if (!(_cursor.isNull(_cursorIndexOfPk) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfProvinceId) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfUlScore) && _cursor.isNull(_cursorIndexOfCountryId) && _cursor.isNull(_cursorIndexOfOrdering) && _cursor.isNull(_cursorIndexOfPopularity) && _cursor.isNull(_cursorIndexOfPage))) {
              final int _tmpPk;
              _tmpPk = _cursor.getInt(_cursorIndexOfPk);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final int _tmpProvinceId;
              _tmpProvinceId = _cursor.getInt(_cursorIndexOfProvinceId);
              final String _tmpThumbnail;
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              final String _tmpUlScore;
              _tmpUlScore = _cursor.getString(_cursorIndexOfUlScore);
              final int _tmpCountryId;
              _tmpCountryId = _cursor.getInt(_cursorIndexOfCountryId);
              final String _tmpOrdering;
              _tmpOrdering = _cursor.getString(_cursorIndexOfOrdering);
              final int _tmpPopularity;
              _tmpPopularity = _cursor.getInt(_cursorIndexOfPopularity);
              final int _tmpPage;
              _tmpPage = _cursor.getInt(_cursorIndexOfPage);
              _tmpUniversity = new UniversityEntity(_tmpPk,_tmpName,_tmpProvinceId,_tmpThumbnail,_tmpUlScore,_tmpCountryId,_tmpOrdering,_tmpPopularity,_tmpPage);
            } else {
              _tmpUniversity = null;
            }
            final UniversityProvinceEntity _tmpProvince;
            final long _tmpKey = _cursor.getLong(_cursorIndexOfProvinceId);
            _tmpProvince = _collectionProvince.get(_tmpKey);
            _item = new UniversityWithProvince(_tmpUniversity,_tmpProvince);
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

  // Returns at most `pageSize` universities stored with page `pageNumber` whose `ordering` matches
  // the given LIKE pattern, each paired with its province.
  @Override
  public Object getAllUniversitiesByOrderingAndPage(final int pageNumber, final String ordering,
      final int pageSize,
      Continuation<? super List<UniversityWithProvince>> continuation) {
    // The text of `ordering` is used as the LIKE pattern as given, so any `%` or `_` in it act as
    // wildcards. GROUP BY pk yields one row per key. In SQLite a negative LIMIT removes the cap.
    final String _sql = " SELECT * FROM university\n                      WHERE ordering LIKE ? AND page =?  \n                      GROUP BY pk \n                      LIMIT ? \n                    \n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null ordering binds NULL, and `LIKE NULL` is never true, so such a call returns an empty
    // list.
    if (ordering == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ordering);
    }
    // Positions follow the SQL: 1 is the pattern, 2 the page, 3 the LIMIT.
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageNumber);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageSize);
    return CoroutinesRoom.execute(__db, false, new Callable<List<UniversityWithProvince>>() {
      @Override
      public List<UniversityWithProvince> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfProvinceId = CursorUtil.getColumnIndexOrThrow(_cursor, "province_id");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfUlScore = CursorUtil.getColumnIndexOrThrow(_cursor, "ul_score");
          final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "country_id");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final LongSparseArray<UniversityProvinceEntity> _collectionProvince = new LongSparseArray<UniversityProvinceEntity>();
          // Province ids are gathered before any university is built so that all provinces for the
          // page come from one batched lookup.
          while (_cursor.moveToNext()) {
            final long _key = _cursor.getLong(_cursorIndexOfProvinceId);
            _collectionProvince.put(_key, null);
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipuniversityProvinceAscomExampleUniverlistAndroidNewDatasourceSourcesLocalEntitiesUniversityUniversityProvinceEntity(_collectionProvince);
          final List<UniversityWithProvince> _result = new ArrayList<UniversityWithProvince>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UniversityWithProvince _item;
            final UniversityEntity _tmpUniversity;
            if (!(_cursor.isNull(_cursorIndexOfPk) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfProvinceId) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfUlScore) && _cursor.isNull(_cursorIndexOfCountryId) && _cursor.isNull(_cursorIndexOfOrdering) && _cursor.isNull(_cursorIndexOfPopularity) && _cursor.isNull(_cursorIndexOfPage))) {
              final int _tmpPk;
              _tmpPk = _cursor.getInt(_cursorIndexOfPk);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final int _tmpProvinceId;
              _tmpProvinceId = _cursor.getInt(_cursorIndexOfProvinceId);
              final String _tmpThumbnail;
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              final String _tmpUlScore;
              _tmpUlScore = _cursor.getString(_cursorIndexOfUlScore);
              final int _tmpCountryId;
              _tmpCountryId = _cursor.getInt(_cursorIndexOfCountryId);
              final String _tmpOrdering;
              _tmpOrdering = _cursor.getString(_cursorIndexOfOrdering);
              final int _tmpPopularity;
              _tmpPopularity = _cursor.getInt(_cursorIndexOfPopularity);
              final int _tmpPage;
              _tmpPage = _cursor.getInt(_cursorIndexOfPage);
              _tmpUniversity = new UniversityEntity(_tmpPk,_tmpName,_tmpProvinceId,_tmpThumbnail,_tmpUlScore,_tmpCountryId,_tmpOrdering,_tmpPopularity,_tmpPage);
            } else {
              _tmpUniversity = null;
            }
            final UniversityProvinceEntity _tmpProvince;
            final long _tmpKey = _cursor.getLong(_cursorIndexOfProvinceId);
            _tmpProvince = _collectionProvince.get(_tmpKey);
            _item = new UniversityWithProvince(_tmpUniversity,_tmpProvince);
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

  // Fills the values of `_map` in place: each key is a province id, and its value becomes the
  // matching UniversityProvinceEntity. A key with no stored province keeps the null value the
  // caller put there.
  private void __fetchRelationshipuniversityProvinceAscomExampleUniverlistAndroidNewDatasourceSourcesLocalEntitiesUniversityUniversityProvinceEntity(
      final LongSparseArray<UniversityProvinceEntity> _map) {
    // An empty map would produce `IN ()`, so the method returns before building any SQL.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement are split into batches of
    // RoomDatabase.MAX_BIND_PARAMETER_CNT; with 2N+5 keys and N as that limit, the recursive calls
    // take N, N and then 5 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<UniversityProvinceEntity> _tmpInnerMap = new LongSparseArray<UniversityProvinceEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _mapIndex = 0;
      int _tmpIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Each batch gets the keys with null values, so the recursive call takes the short path
        // below and fills only that batch.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipuniversityProvinceAscomExampleUniverlistAndroidNewDatasourceSourcesLocalEntitiesUniversityUniversityProvinceEntity(_tmpInnerMap);
          // putAll copies the batch results back; every batch key is already in `_map`, so this
          // only overwrites values and adds no keys.
          _map.putAll(_tmpInnerMap);
          // A fresh batch map is started so keys from the finished batch are not queried again.
          _tmpInnerMap = new LongSparseArray<UniversityProvinceEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // The last partial batch is fetched after the loop, since the in-loop check only fires on a
      // full batch.
      if (_tmpIndex > 0) {
        __fetchRelationshipuniversityProvinceAscomExampleUniverlistAndroidNewDatasourceSourcesLocalEntitiesUniversityUniversityProvinceEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only `pk` and `name` are read, matching the two-argument UniversityProvinceEntity
    // constructor used below.
    _stringBuilder.append("SELECT `pk`,`name` FROM `university_province` WHERE `pk` IN (");
    final int _inputSize = _map.size();
    // One `?` placeholder is appended per key, so the statement has exactly as many parameters as
    // the map has entries.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order; the IN test does not depend on that order.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "pk");
      // With no `pk` column the rows can't be matched to keys, so the map is left with its null
      // values.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfPk = CursorUtil.getColumnIndex(_cursor, "pk");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows are matched by key; the check guards against rows whose key is not in the map.
        if (_map.containsKey(_tmpKey)) {
          final UniversityProvinceEntity _item_1;
          final int _tmpPk;
          // A missing column falls back to 0 for the key and null for the name instead of failing.
          if (_cursorIndexOfPk == -1) {
            _tmpPk = 0;
          } else {
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
          }
          final String _tmpName;
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _item_1 = new UniversityProvinceEntity(_tmpPk,_tmpName);
          // Overwrites the null placeholder for this province id with the loaded entity.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // The cursor is closed in the finally block whether or not the rows were read without error.
      _cursor.close();
    }
  }
}
