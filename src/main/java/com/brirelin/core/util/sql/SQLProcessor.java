/*
 * Runs SQL inserts and updates either at once or by queueing them and sending the queue as one
 * JDBC batch when the count reaches the batch size. Each entry point either uses a caller's
 * Connection or borrows one from an IConnectionManager and closes it afterwards. Queued work is
 * raw SQL strings or Object[] parameter rows bound to the SQL given to setBatchStmntSQL.
 * performBatch turns the queue into one statement, and executeBatch clears the queue and count. A
 * partly filled queue runs only when release is called.
 */
package com.brirelin.core.util.sql;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.IConnectionManager;
import com.brirelin.core.util.io.IDBInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SQLProcessor
{
  private IDBInfo _dbInfo;
  private String _user;
  /**
   * Queue length that triggers an automatic flush; 200 unless setBatchSize changes it.
   */
  private int _batchSize = 200;
  private boolean _doBatch = false;
  /**
   * Items queued by the doUpdateInsert methods since the last successful executeBatch;
   * addToWorklist on its own does not raise it.
   */
  private int _batchCount = 0;
  /**
   * Parameterized SQL for Object[] rows; when null, createBatchStmnt returns a plain Statement,
   * which can only take raw SQL strings.
   */
  private String _batchStmntSQL;
  /**
   * Mixed queue of String SQL and Object[] rows, created on first use and replayed in insertion
   * order.
   */
  private List<Object> _statementWorkList;
  /**
   * When false, non-batch writes on a connection with auto-commit off are left for the caller to
   * commit.
   */
  private boolean _doCommit = true;
  /**
   * Counts every doUpdateInsert call, whether run at once or queued; it is never reset.
   */
  private int overallCount = 0;
  
  public SQLProcessor(String user, IDBInfo dbInfo, boolean doBatch ) {
	_user = user;
	_dbInfo = dbInfo;
	_doBatch = doBatch;
  }
  
  public IDBInfo getDBInfo()
  {
    return this._dbInfo;
  }
  
  public String getUser()
  {
    return this._user;
  }
  
  public boolean isDoBatch()
  {
    return this._doBatch;
  }
  
  public int getBatchSize()
  {
    return this._batchSize;
  }
  
  public void setBatchSize(int size)
  {
    this._batchSize = size;
  }
  
  public int getBatchCount()
  {
    return this._batchCount;
  }
  
  /**
   * Returns null while an item is only queued. In batch mode a connection is borrowed only when
   * the queue is full, so con is often still null in the finally block. Non-SQL exceptions are
   * logged and not rethrown here, unlike the other overloads.
   */
  public synchronized int[] doUpdateInsert(IConnectionManager conMan,String sql)
  throws SQLException
  {
    int[] changes = null;
    Connection con = null;
    try
    {
      this.overallCount += 1;
      PreparedStatement pStmnt = null;
      if (isDoBatch())
      {
        addToWorklist(sql);
        this._batchCount += 1;
        if (getBatchCount() >= getBatchSize())
        {
          con = conMan.getConnection(getClass().getName());
          changes = performBatch(con);
        }
      }
      else
      {
        con = conMan.getConnection(getClass().getName());
        boolean wasAutoCommit = con.getAutoCommit();
        // sql must be non-null: a null gives a plain Statement, which this cast does not accept.
        pStmnt = (PreparedStatement)createBatchStmnt(con, sql);
        int res = pStmnt.executeUpdate();
        changes = new int[] { res };
        closeStatement(pStmnt);
        // Example: with _doCommit true and auto-commit off, commit() commits. With auto-commit on,
        // commit() finds it on and does nothing, because the driver has already committed.
        if ((this._doCommit) || (wasAutoCommit)) {
          commit(con);
        }
      }
    }
    catch (SQLException e)
    {
      LogRegistry.getInstance().error(getClass(), e);
      throw e;
    }
    catch (Exception e)
    {
      LogRegistry.getInstance().error(getClass(), e);
    }
    finally
    {
      conMan.close(con);
    }
    return changes;
  }
  
  /**
   * The caller owns con, and it is never closed here; non-SQL exceptions are wrapped in
   * SQLException.
   */
  public synchronized int[] doUpdateInsert(Connection con,String sql)
  throws SQLException
  {
    int[] changes = null;
    try
    {
      this.overallCount += 1;
      PreparedStatement pStmnt = null;
      if (isDoBatch())
      {
        addToWorklist(sql);
        this._batchCount += 1;
        if (getBatchCount() >= getBatchSize()) {
          changes = performBatch(con);
        }
      }
      else
      {
        boolean wasAutoCommit = con.getAutoCommit();
        pStmnt = (PreparedStatement)createBatchStmnt(con, sql);
        // The inner finally closes the statement even when executeUpdate throws, before the outer
        // catch logs and rethrows.
        try
        {
          int res = pStmnt.executeUpdate();
          changes = new int[] { res };
        }
        finally
        {
          closeStatement(pStmnt);
        }
        if ((this._doCommit) || (wasAutoCommit)) {
          commit(con);
        }
      }
    }
    catch (SQLException e)
    {
      LogRegistry.getInstance().error(getClass(), e);
      throw e;
    }
    catch (Exception e)
    {
      LogRegistry.getInstance().error(getClass(), e);
      throw new SQLException(e);
    }
    return changes;
  }
  
  /**
   * Leaves _batchCount unchanged, so directly added items run only on the next flush triggered by
   * a doUpdateInsert call, or by release when batch SQL is set.
   */
  public void addToWorklist(Object workVal)
  {
    getStatementWorkList().add(workVal);
  }
  
  public void doInsert(Connection con, Object[] sqlSTMNTValues)
  throws SQLException
  {
    doUpdateInsertForObjArray(con, sqlSTMNTValues);
  }
  
  public void doInsert(IConnectionManager conMan, Object[] sqlSTMNTValues)
  throws SQLException
  {
    doUpdateInsertForObjArray(conMan, sqlSTMNTValues);
  }
  
  /**
   * Binds the array to getBatchStmntSQL(), so setBatchStmntSQL must be called first in either
   * mode.
   */
  public synchronized int[] doUpdateInsertForObjArray(IConnectionManager conMan,Object[] sqlSTMNTValues)
  throws SQLException
  {
    Connection con = null;
    this.overallCount += 1;
    int[] changes = null;
    PreparedStatement pStmnt = null;
    try
    {
      if (isDoBatch())
      {
        addToWorklist(sqlSTMNTValues);
        this._batchCount += 1;
        if (getBatchCount() >= getBatchSize())
        {
          con = conMan.getConnection("SQLProcessor.doUpdateInserForObjArr");
          changes = performBatch(con);
        }
      }
      else
      {
        con = conMan.getConnection("SQLProcessor.doUpdateInserForObjArr");
        boolean wasAutoCommit = con.getAutoCommit();
        pStmnt = (PreparedStatement)createBatchStmnt(con, 
          getBatchStmntSQL());
        SQLHelper.addGenericToSQLPreparedStatement(pStmnt, 
          sqlSTMNTValues);
        // Executes through the connection manager instead of calling executeUpdate directly.
        int res = conMan.queryUpdate(pStmnt);
        changes = new int[] { res };
        closeStatement(pStmnt);
        if ((this._doCommit) || (wasAutoCommit)) {
          commit(con);
        }
      }
    }
    catch (SQLException e)
    {
      LogRegistry.getInstance().error(getClass(), e);
      throw e;
    }
    catch (Exception e)
    {
      LogRegistry.getInstance().error(getClass(), e);
      throw new SQLException(e);
    }
    finally
    {
      conMan.close(con);
    }
    return changes;
  }
  
  /**
   * Same flow for a caller-owned connection, which stays open; the statement is closed in an inner
   * finally.
   */
  public synchronized int[] doUpdateInsertForObjArray(Connection con, Object[] sqlSTMNTValues)
  throws SQLException
  {
    int[] changes = null;
    try
    {
      this.overallCount += 1;
      PreparedStatement pStmnt = null;
      if (isDoBatch())
      {
        addToWorklist(sqlSTMNTValues);
        this._batchCount += 1;
        if (getBatchCount() >= getBatchSize()) {
          changes = performBatch(con);
        }
      }
      else
      {
        boolean wasAutoCommit = con.getAutoCommit();
        pStmnt = (PreparedStatement)createBatchStmnt(con, 
          getBatchStmntSQL());
        try
        {
          SQLHelper.addGenericToSQLPreparedStatement(pStmnt,sqlSTMNTValues);
          
          int res = pStmnt.executeUpdate();
          changes = new int[] { res };
        }
        finally
        {
          closeStatement(pStmnt);
        }
        if ((this._doCommit) || (wasAutoCommit)) {
          commit(con);
        }
      }
    }
    catch (SQLException e)
    {
      LogRegistry.getInstance().error(getClass(), e);
      throw e;
    }
    catch (Exception e)
    {
      LogRegistry.getInstance().error(getClass(), e);
      throw new SQLException(e);
    }
    return changes;
  }
  
  /**
   * Builds one statement from getBatchStmntSQL() and replays the queue in order. Object[] rows are
   * bound and added as parameter sets, Strings are added as raw SQL, and other types are skipped.
   */
  public synchronized int[] performBatch(Connection con)
  throws SQLException
  {
    Statement pStmnt = null;
    boolean wasAutoCommit = con.getAutoCommit();
    // Auto-commit is switched off so the whole batch runs as one transaction.
    con.setAutoCommit(false);
    int[] changes = null;
    try
    {
      pStmnt = createBatchStmnt(con, getBatchStmntSQL());
      for (int i = 0; i < getStatementWorkList().size(); i++)
      {
        Object objSQLSTMNTValues = getStatementWorkList().get(i);
        if ((objSQLSTMNTValues instanceof Object[]))
        {
          Object[] sqlSTMNTValues = (Object[])objSQLSTMNTValues;
          ((PreparedStatement)pStmnt).clearParameters();
          SQLHelper.addGenericToSQLPreparedStatement(
            (PreparedStatement)pStmnt, sqlSTMNTValues);
          
          ((PreparedStatement)pStmnt).addBatch();
        }
        else if ((objSQLSTMNTValues instanceof String))
        {
          String sql = (String)objSQLSTMNTValues;
          pStmnt.addBatch(sql);
        }
      }
      // The queue and count are cleared only after a successful execute; on failure they stay
      // queued.
      changes = executeBatch(pStmnt);
      // Auto-commit was turned off above, so commit() really commits here.
      if ((wasAutoCommit) || (this._doCommit)) {
        commit(con);
      }
    }
    catch (SQLException e)
    {
      if (wasAutoCommit) {
        // Rollback happens only when auto-commit was on at entry; otherwise the failed work stays
        // in the caller's open transaction.
        con.rollback();
      }
      throw e;
    }
    finally
    {
      // Auto-commit is restored only when it was on. Under JDBC, re-enabling it commits any
      // pending work, so a failed batch is rolled back first.
      if (wasAutoCommit) {
        con.setAutoCommit(wasAutoCommit);
      }
      closeStatement(pStmnt);
    }
    return changes;
  }
  
  /**
   * Skips the call when auto-commit is on, because JDBC rejects commit in that mode.
   */
  private void commit(Connection con)
  throws SQLException
  {
    if (!con.getAutoCommit()) {
      con.commit();
    }
  }
  
  public void setDoCommit(boolean doCommit)
  {
    this._doCommit = doCommit;
  }
  
  /**
   * A null statement returns null and leaves the queue untouched.
   */
  public synchronized int[] executeBatch(Statement batchStmnt)
  throws SQLException
  {
    if (batchStmnt != null)
    {
      int[] changes = batchStmnt.executeBatch();
      
      getStatementWorkList().clear();
      this._batchCount = 0;
      return changes;
    }
    return null;
  }
  
  public int[] release(Connection con)
  throws SQLException
  {
    int[] changes = null;
    // Flushes when batch SQL is set or raw SQL strings are queued, then clears the batch SQL, so
    // the next batch needs setBatchStmntSQL again. An empty queue with batch SQL still runs an
    // empty batch.
    if (this._batchStmntSQL != null || getBatchCount() > 0)
    {
      changes = performBatch(con);
      this._batchStmntSQL = null;
    }
    return changes;
  }
  
  /**
   * Always borrows a connection, even when there is nothing to flush, and closes it in finally.
   */
  public int[] release(IConnectionManager conMan)
  throws SQLException
  {
    int[] changes = null;
    Connection con = conMan.getConnection("sqlProc");
    try
    {
      if (this._batchStmntSQL != null || getBatchCount() > 0)
      {
        changes = performBatch(con);
        this._batchStmntSQL = null;
      }
    }
    finally
    {
      conMan.close(con);
    }
    return changes;
  }
  
  /**
   * A PreparedStatement for non-null SQL, otherwise a plain Statement suited to addBatch(String).
   */
  public Statement createBatchStmnt(Connection con,String sql)
  throws SQLException
  {
    if (sql != null) {
      return con.prepareStatement(sql);
    }
    return con.createStatement();
  }
  
  public String getBatchStmntSQL()
  {
    return this._batchStmntSQL;
  }
  
  public void setBatchStmntSQL(String stmnt)
  {
    this._batchStmntSQL = stmnt;
  }
  
  /**
   * Close failures are logged as warnings only when warning logging is on, and are never rethrown.
   */
  public static void closeStatement(Statement aStatement)
  {
    if (aStatement != null) {
      try
      {
    	if (BrireLinProperties.LOG_ENABLED) {
          LogRegistry.getInstance().log(SQLProcessor.class, 
            new StringBuffer().append("close statement:").
            append(aStatement.hashCode()).toString());
    	}
        aStatement.close();
      }
      catch (SQLException e)
      {
        if (LogRegistry.getInstance().logWarnings()) {
          LogRegistry.getInstance().warn(SQLProcessor.class, 
            e.getLocalizedMessage());
        }
      }
    }
  }
  
  /**
   * Created lazily without synchronization; the synchronized methods guard most access.
   */
  public List getStatementWorkList()
  {
    if (this._statementWorkList == null) {
      this._statementWorkList = new ArrayList();
    }
    return this._statementWorkList;
  }
  
  public int getOverallCount()
  {
    return this.overallCount;
  }
}
