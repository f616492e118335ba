/*
 * Lombok data entity for the example_user table, with id as its key and fields carrying mask and
 * column annotations. Its generated equals compares every field, and the tests rely on that.
 */
package cn.welrelor.example;

import cn.welrelor.db.annotations.Table;
import cn.welrelor.db.annotations.TableField;
import cn.welrelor.db.annotations.TableId;
import cn.welrelor.plus.annotations.ColumnMask;
import cn.welrelor.plus.annotations.FieldComment;
import cn.welrelor.plus.constants.Marks;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@Table("example_user")
public class ExampleUser {

    @TableId
    private Long id;

    @ColumnMask(marks = Marks.PHONE)
    private String phone;

    @ColumnMask(marks = Marks.CARD_NUM, preNumber = 3, suffixNumber = 2)
    private String cardNum;

    @ColumnMask(marks = Marks.HIDDEN)
    private String password;

    @ColumnMask(marks = Marks.CUSTOM)
    private String secret;

    private Integer age;

    @FieldComment(comment = "nickname", length = 64, index = true, sort = 1)
    private String nickName;

    private LocalDateTime createdAt;

    /**
     * Left out of the mapper's field list, so remark is never selected or written and the table
     * test expects no column for it.
     */
    @TableField(exists = false)
    private String remark;
}
