/*
 * Boots a Spring application that scans every cn.welrelor package, then runs a short demo. It
 * creates the example_user table, saves two users, reads them, changes one user's age, reads that
 * user again and deletes both, printing each result. The try block closes the context when the
 * demo ends. The tests start this same class as their configuration.
 */
package cn.welrelor.example;

import cn.welrelor.plus.interceptor.ColumnMarksInnerInterceptor;
import cn.welrelor.plus.utils.SingleMapperUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

@SpringBootApplication(scanBasePackages = "cn.welrelor")
public class ExampleApplication {

    /**
     * Registers ColumnMarksInnerInterceptor as a bean; the masking tests replace this bean with a
     * spy.
     */
    @Bean
    public ColumnMarksInnerInterceptor columnMarksInnerInterceptor() {
        return new ColumnMarksInnerInterceptor();
    }

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            context.getBean(ExampleTableHelper.class).execute(ExampleUser.class);
            System.out.println("table example_user created");
            // getBean on the raw class returns an unchecked SingleMapperUtil, which is assigned to
            // the ExampleUser-typed variable.
            SingleMapperUtil<ExampleUser> util = context.getBean(SingleMapperUtil.class);
            System.out.println("saved: " + util.saveBatch(List.of(user(1L, "Ann"), user(2L, "Bob"))));
            System.out.println("read: " + util.listByIds(ExampleUser.class, List.of(1L, 2L)));
            ExampleUser change = new ExampleUser();
            change.setId(1L);
            change.setAge(31);
            // change has only id and age set. The tests expect updateById to leave null fields
            // such as nickName untouched.
            System.out.println("updated: " + util.updateById(change));
            System.out.println("read: " + util.getById(ExampleUser.class, 1L));
            System.out.println("deleted: " + util.deleteBatch(ExampleUser.class, 1L, 2L));
        }
    }

    private static ExampleUser user(Long id, String nickName) {
        ExampleUser user = new ExampleUser();
        user.setId(id);
        user.setNickName(nickName);
        user.setPhone("13812345678");
        user.setCardNum("110101199001011234");
        user.setPassword("secret");
        user.setSecret("custom");
        user.setAge(30);
        // Nanoseconds are cut so the value matches what the datetime column returns, which the
        // table test shows is declared without fractional seconds.
        user.setCreatedAt(LocalDateTime.now().withNano(0));
        return user;
    }
}
