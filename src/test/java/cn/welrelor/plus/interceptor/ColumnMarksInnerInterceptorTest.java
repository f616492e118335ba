/*
 * Saves users through SingleMapperUtil and reads them back to check how each ColumnMask kind
 * changes the values read. The interceptor bean is a Mockito spy, so the CUSTOM output can be
 * stubbed while the other masks run for real. The table is dropped and rebuilt before each test.
 */
package cn.welrelor.plus.interceptor;

import cn.welrelor.example.ExampleApplication;
import cn.welrelor.example.ExampleTableHelper;
import cn.welrelor.example.ExampleUser;
import cn.welrelor.example.ExampleUserMapper;
import cn.welrelor.plus.utils.SingleMapperUtil;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;

@SpringBootTest(classes = ExampleApplication.class)
class ColumnMarksInnerInterceptorTest {

    @Autowired
    private ExampleTableHelper helper;

    @Autowired
    private ExampleUserMapper mapper;

    @Autowired
    private SingleMapperUtil<ExampleUser> util;

    @MockitoSpyBean
    private ColumnMarksInnerInterceptor interceptor;

    @BeforeEach
    void createTable() {
        this.mapper.execute("DROP TABLE IF EXISTS example_user");
        this.helper.execute(ExampleUser.class);
    }

    @Test
    void selectsComeBackMasked() {
        // doReturn stubs the spy without calling the real customHidden during setup.
        doReturn("custom").when(this.interceptor).customHidden(any(), any(), any());
        this.util.save(user(1L, "13812345678", "110101199001011234", "secret"));
        ExampleUser read = this.util.getById(ExampleUser.class, 1L);
        // From the expected values, the 11-character phone keeps its first and last four
        // characters. The card number keeps 3 and 2 as annotated, with four stars between. HIDDEN
        // yields an empty string.
        assertEquals("1381****5678", read.getPhone());
        assertEquals("110****34", read.getCardNum());
        assertEquals("", read.getPassword());
        assertEquals("custom", read.getSecret());
    }

    @Test
    void shortDigitRunsAndNullsStayAsTheyWere() {
        // An 8-character phone, a 5-character card number and a null password are all expected
        // back unchanged.
        this.util.save(user(2L, "12345678", "12345", null));
        ExampleUser read = this.util.getById(ExampleUser.class, 2L);
        assertEquals("12345678", read.getPhone());
        assertEquals("12345", read.getCardNum());
        assertNull(read.getPassword());
    }

    private static ExampleUser user(Long id, String phone, String cardNum, String password) {
        ExampleUser user = new ExampleUser();
        user.setId(id);
        user.setPhone(phone);
        user.setCardNum(cardNum);
        user.setPassword(password);
        // secret is always set, so the CUSTOM field is non-null when saved.
        user.setSecret("secret");
        return user;
    }
}
