/*
 * Checks AutoCreateTableHelper against a live database. Each table test drops the table, runs the
 * helper and reads the created columns back from information_schema in the plus schema, each as
 * one string of name, type, key and comment. A third test expects a class without @Table to be
 * refused with a RuntimeException.
 */
package cn.welrelor.plus.helper;

import cn.welrelor.db.annotations.Table;
import cn.welrelor.example.ExampleApplication;
import cn.welrelor.example.ExampleTableHelper;
import cn.welrelor.example.ExampleUser;
import cn.welrelor.example.ExampleUserMapper;
import cn.welrelor.plus.annotations.FieldComment;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@SpringBootTest(classes = ExampleApplication.class)
class AutoCreateTableHelperTest {

    @Autowired
    private ExampleTableHelper helper;

    @Autowired
    private ExampleUserMapper mapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void executeCreatesTheTableFromTheEntity() {
        this.mapper.execute("DROP TABLE IF EXISTS example_user");
        this.helper.execute(ExampleUser.class);
        // nick_name is expected second because of sort 1, with length 64, a MUL key from index =
        // true and its comment. remark is absent, and VARCHAR fields without a length come out as
        // varchar(255).
        assertEquals(List.of("id bigint(20) PRI", "nick_name varchar(64) MUL nickname", "phone varchar(255)", "card_num varchar(255)",
                "password varchar(255)", "secret varchar(255)", "age int(11)", "created_at datetime"), columns("example_user"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void executeSkipsStaticFieldsAndAppendsASortPastTheEnd() {
        this.mapper.execute("DROP TABLE IF EXISTS sorted_row");
        ((AutoCreateTableHelper) this.helper).execute(SortedRow.class);
        // serialVersionUID is static and gets no column. name, whose sort 5 lies past the two
        // fields, comes first, and id lacks @TableId, so it has no key.
        assertEquals(List.of("name varchar(255)", "id bigint(20)"), columns("sorted_row"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void executeRefusesAClassWithoutTable() {
        // The raw cast lets String past the generic bound, and String carries no @Table.
        assertThrows(RuntimeException.class, () -> ((AutoCreateTableHelper) this.helper).execute(String.class));
    }

    private List<String> columns(String table) {
        // TRIM removes the spaces CONCAT_WS leaves after an empty key and comment.
        // ORDINAL_POSITION gives the table's column order.
        return this.jdbcTemplate.queryForList("SELECT TRIM(CONCAT_WS(' ', COLUMN_NAME, COLUMN_TYPE, COLUMN_KEY, COLUMN_COMMENT))"
                + " FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'plus' AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION", String.class, table);
    }

    @Table("sorted_row")
    static class SortedRow {

        private static final long serialVersionUID = 1L;

        @FieldComment(sort = 5)
        private String name;

        private Long id;
    }
}
