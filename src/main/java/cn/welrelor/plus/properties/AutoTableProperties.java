/*
 * Holds table-creation settings that Spring Boot binds from the plus.auto-table prefix. Lombok
 * generates the accessors, and the defaults apply when a key is unset.
 */
package cn.welrelor.plus.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "plus.auto-table")
public class AutoTableProperties {

    private Boolean ifNotExists = true;

    private String engine = "InnoDB";

    private String charset = "utf8mb4";

    private String collate = "utf8mb4_general_ci";

    /**
     * Blank makes the table comment the underscored class name.
     */
    private String comment = "";

    private Boolean fieldToUnderlineCase = true;
}
