/*
 * Stores a value of type T in one string column as JSON and reads it back. MyBatis's base handler
 * sends non-null parameters to setNonNullParameter and each column read to a getNullableResult
 * overload, and all of them go through toJSONString and parseObject with the shared reader and
 * writer contexts. A SQL NULL comes back as null. Malformed text either rethrows the fastjson2
 * JSONException or, when tolerance is on, is logged and read as null. The no-arg constructor
 * leaves clazz unset.
 */
package net.dorsalia.worker.common.support.ibatis.type;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.JSONWriter;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 *
 * {@link org.apache.ibatis.type.TypeHandler} to serialise object
 *
 */
@Slf4j
public class JsonTypeHandler<T> extends BaseTypeHandler<T> {

    /**
     * Both contexts start with no features enabled; after a setter replaces one, every later parse
     * or write uses the replacement.
     */
    private JSONReader.Context readerContext = new JSONReader.Context(new JSONReader.Feature[0]);

    private JSONWriter.Context writerContext = new JSONWriter.Context(new JSONWriter.Feature[0]);

    private Class<T> clazz;

    /**
     * When true, a parse failure is logged and read as null instead of rethrown; it defaults to
     * false.
     */
    private boolean jsonErrorTolerated = false;


    public JsonTypeHandler() {
    }


    public JsonTypeHandler(Class<T> clazz) {
        // Delegates with tolerance off, so malformed column text raises an exception.
        this(clazz, false);
    }

    public JsonTypeHandler(Class<T> clazz, boolean jsonErrorTolerated) {
        this.clazz = clazz;
        this.jsonErrorTolerated = jsonErrorTolerated;
    }


    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, T parameter, JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJSONString(parameter));
    }


    @Override
    public T getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parseObject(rs.getString(columnName));
    }


    @Override
    public T getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parseObject(rs.getString(columnIndex));
    }


    @Override
    public T getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parseObject(cs.getString(columnIndex));
    }


    protected String toJSONString(T parameter) {

        // Returns null for a null parameter, so subclasses that call this directly get null rather
        // than a JSON string.
        if (parameter == null) {
            return null;
        }

        return JSON.toJSONString(parameter, writerContext);
    }


    protected T parseObject(String s) {
        // A SQL NULL (getString returned null) maps to null without any parse attempt.
        if (s == null) {
            return null;
        }
        try {
            return JSON.parseObject(s, this.clazz, readerContext);
        } catch (JSONException e) {

            // Only JSONException is caught here; the raw column text is logged at error level
            // before null is returned.
            if (jsonErrorTolerated) {
                log.error("Parse JSON list error for [{}]", s);
                return null;
            } else {
                throw e;
            }

        }
    }


    public void setReaderContext(final JSONReader.Context readerContext) {
        this.readerContext = readerContext;
    }


    public void setWriterContext(final JSONWriter.Context writerContext) {
        this.writerContext = writerContext;
    }
}
