/*
 * Creates ExampleUser's table through AutoCreateTableHelper, naming it exactly by the @Table
 * value, here example_user.
 */
package cn.welrelor.example;

import cn.welrelor.db.annotations.Table;
import cn.welrelor.plus.helper.AutoCreateTableHelper;

import org.springframework.stereotype.Component;

@Component
public class ExampleTableHelper extends AutoCreateTableHelper<ExampleUser> {

    @Override
    public String renderTableName(Class<?> clazz, Table table) {
        return table.value();
    }
}
