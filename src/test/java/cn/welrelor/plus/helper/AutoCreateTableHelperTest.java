package cn.welrelor.plus.helper;

import cn.welrelor.example.ExampleApplication;
import cn.welrelor.example.ExampleTableHelper;
import cn.welrelor.example.ExampleUser;
import cn.welrelor.example.ExampleUserMapper;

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
        List<String> columns = this.jdbcTemplate.queryForList("SELECT TRIM(CONCAT_WS(' ', COLUMN_NAME, COLUMN_TYPE, COLUMN_KEY, COLUMN_COMMENT))"
                + " FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'plus' AND TABLE_NAME = 'example_user' ORDER BY ORDINAL_POSITION", String.class);
        assertEquals(List.of("id bigint(20) PRI", "nick_name varchar(64) MUL nickname", "phone varchar(255)", "card_num varchar(255)",
                "password varchar(255)", "secret varchar(255)", "age int(11)", "created_at datetime"), columns);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void executeRefusesAClassWithoutTable() {
        assertThrows(RuntimeException.class, () -> ((AutoCreateTableHelper) this.helper).execute(String.class));
    }
}
