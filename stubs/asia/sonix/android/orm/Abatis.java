package asia.sonix.android.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteException;

/**
 * Stand-in for the Abatis ORM on SQLCipher. SQLCipher's native libraries don't load on this host,
 * so the database file is opened as plain SQLite with the platform's android.database.sqlite, and
 * no key is made. The SQL is the string resource named by the statement's id; each #name# in it is
 * bound as a query parameter from the map, and each row's columns fill the bean's fields of the
 * same names.
 */
public class Abatis {
	private static final Pattern BIND_PARAM = Pattern.compile("#(\\w+)#");

	private final Context m_context;
	private final String m_dbName;

	public Abatis(Context context, String dbName) {
		m_context = context;
		m_dbName = dbName;
	}

	/** The first row's bean, or null when there is no row. */
	public <T> T executeForBean(String sqlId, Map<String, ? extends Object> bindParams, Class<T> bean) {
		List<T> beans = executeForBeanList(sqlId, bindParams, bean);
		return beans.isEmpty() ? null : beans.get(0);
	}

	public <T> List<T> executeForBeanList(String sqlId, Map<String, ? extends Object> bindParams, Class<T> bean) {
		String sql = m_context.getString(m_context.getResources().getIdentifier(sqlId, "string",
				m_context.getPackageName()));

		List<String> args = new ArrayList<String>();
		Matcher matcher = BIND_PARAM.matcher(sql);
		StringBuffer boundSql = new StringBuffer();
		while (matcher.find()) {
			args.add(String.valueOf(bindParams.get(matcher.group(1))));
			matcher.appendReplacement(boundSql, "?");
		}
		matcher.appendTail(boundSql);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(m_context.getDatabasePath(m_dbName + ".db").getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			cursor = db.rawQuery(boundSql.toString(), args.toArray(new String[args.size()]));
			List<T> beans = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T row = bean.getDeclaredConstructor().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = bean.getDeclaredField(cursor.getColumnName(i));
					field.setAccessible(true);
					field.set(row, cursor.getString(i));
				}
				beans.add(row);
			}
			return beans;
		} catch (SQLException ex) {
			throw new SQLiteException(sqlId + ": " + ex.getMessage(), ex);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException(bean.getName() + " does not fit " + sqlId, ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
}
