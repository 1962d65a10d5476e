package com.brirelin.persistency.connection;

import com.brirelin.core.dom.DBDOMInput;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.IConnectionManager;
import com.brirelin.core.util.io.classloader.DBClassLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.xerces.dom.DOMInputImpl;

/**
 * A DBDOMInput that reads its resource from table JAX_FORM_RESOURCES (the row whose ID is the
 * system id), through the connection manager of the mandant's DBClassLoader. Each
 * getCharacterStream reads the row anew, so the input can be parsed more than once; a missing row
 * gives null.
 */
public class DBDOMInputImpl extends DOMInputImpl implements DBDOMInput {

	private String _mandantId;
	private String _mandant;
	private String _systemContext;
	private String _version;
	private String _type;
	private String _xsdResourceItemName;

	public DBDOMInputImpl() {
	}

	public void setMandantId(String mandantId) {
		_mandantId = mandantId;
	}

	public void setMandant(String mandant) {
		_mandant = mandant;
	}

	public void setSystemContext(String systemContext) {
		_systemContext = systemContext;
	}

	public void setVersion(String version) {
		_version = version;
	}

	public void setType(String type) {
		_type = type;
	}

	public void setXSDResourceItemName(String name) {
		_xsdResourceItemName = name;
	}

	/**
	 * A reader set by the caller wins; otherwise the data is read from the database and decoded
	 * with the input's encoding (UTF-8 when none is set).
	 */
	public Reader getCharacterStream() {
		if (fCharStream != null)
			return fCharStream;
		byte[] data = loadData();
		if (data == null)
			return null;
		try {
			return new InputStreamReader(new ByteArrayInputStream(data), fEncoding != null ? fEncoding : "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogRegistry.getInstance().error(getClass(), e);
			return null;
		}
	}

	private byte[] loadData() {
		IConnectionManager conMan = DBClassLoader.getInstance(_mandant).getConnectionManager();
		if (conMan == null || getSystemId() == null)
			return null;
		byte[] data = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = conMan.getConnection("DBDOMInput.loadData");
			ps = con.prepareStatement("SELECT DATA FROM JAX_FORM_RESOURCES WHERE ID = ?");
			ps.setString(1, getSystemId());
			rs = conMan.queryDB2(ps);
			if (rs.next())
				data = rs.getBytes("DATA");
			rs.close();
			rs = null;
			conMan.close(ps);
			ps = null;
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Can't read resource " + getSystemId() + " (" + _type + "): " + e.getMessage());
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (ps != null)
				try {
					conMan.close(ps);
				} catch (Exception e) {
				}
			if (con != null)
				conMan.close(con);
		}
		return data;
	}
}
