/*
 * Runs MyBatis against an in-memory H2 database to check JsonTypeHandler. A NamedValue field is
 * written as JSON text into a VARCHAR column and read back, while a row holding text that isn't
 * JSON either fails the query or, when the handler is registered with error tolerance, maps to
 * null. open builds a separate database per name, creates the table and seeds row 2 with the
 * invalid text.
 */
package net.dorsalia.worker.common.support.ibatis.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson2.JSONException;

import net.dorsalia.worker.common.model.NamedValue;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.Test;

class JsonTypeHandlerTest {

    /**
     * Public fields let MyBatis map the columns directly to the fields.
     */
    public static class Item {
        public int id;
        public NamedValue<String, Integer> data;
    }

    public interface ItemMapper {
        @Update("CREATE TABLE item (id INT PRIMARY KEY, data VARCHAR(200))")
        void createTable();

        /**
         * The handler is named inline for the insert, so the strict configuration needs no
         * registration.
         */
        @Insert("INSERT INTO item (id, data) VALUES (#{id}, #{data, typeHandler=net.dorsalia.worker.common.support.ibatis.type.JsonTypeHandler})")
        void insert(Item item);

        /**
         * Goes around the handler and stores raw text; used to seed the row that isn't JSON.
         */
        @Insert("INSERT INTO item (id, data) VALUES (#{id}, #{text})")
        void insertText(@Param("id") int id, @Param("text") String text);

        /**
         * MyBatis resolves this handler class to an instance registered for it in the
         * configuration, if there is one, which is how the tolerated test gets the tolerant
         * handler.
         */
        @Select("SELECT id, data FROM item WHERE id = #{id}")
        @Results(@Result(property = "data", column = "data", typeHandler = JsonTypeHandler.class))
        Item find(int id);
    }

    static SqlSession open(String database, boolean jsonErrorTolerated) {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between statements, because
        // UnpooledDataSource opens and closes a connection each time.
        Environment environment = new Environment(database, new JdbcTransactionFactory(),
                new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1", "sa", ""));
        Configuration configuration = new Configuration(environment);
        if (jsonErrorTolerated) {
            // Registered before addMapper, because the mapper's annotations are resolved when the
            // mapper is added.
            configuration.getTypeHandlerRegistry().register(NamedValue.class, new JsonTypeHandler<>(NamedValue.class, true));
        }
        configuration.addMapper(ItemMapper.class);
        // openSession(true) turns on auto-commit, so the table and rows exist without an explicit
        // commit.
        SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
        ItemMapper mapper = session.getMapper(ItemMapper.class);
        mapper.createTable();
        // Row 2 exists in both databases, so each test can read the invalid text.
        mapper.insertText(2, "not json");
        return session;
    }

    @Test
    void objectIsStoredAsJsonAndReadBack() {
        try (SqlSession session = open("strict", false)) {
            ItemMapper mapper = session.getMapper(ItemMapper.class);
            Item item = new Item();
            item.id = 1;
            item.data = new NamedValue<>();
            item.data.setName("size");
            item.data.setValue(3);
            mapper.insert(item);
            // Compared through toString, so the check does not depend on NamedValue having equals.
            assertEquals(item.data.toString(), mapper.find(1).data.toString());

            PersistenceException error = assertThrows(PersistenceException.class, () -> mapper.find(2));
            // MyBatis wraps the handler's failure, so the JSONException is two causes down.
            assertInstanceOf(JSONException.class, error.getCause().getCause());
        }
    }

    @Test
    void textThatIsNotJsonReadsAsNullWhenTolerated() {
        try (SqlSession session = open("tolerated", true)) {
            assertNull(session.getMapper(ItemMapper.class).find(2).data);
        }
    }
}
