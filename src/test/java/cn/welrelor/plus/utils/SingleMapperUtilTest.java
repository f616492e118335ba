/*
 * Exercises SingleMapperUtil's read, insert, update, save-or-update, delete and chain methods
 * against a freshly rebuilt example_user table. Expected rows are built with the same helper and
 * compared by Lombok equals, so every field, masked ones included, must match. Counts returned by
 * writes are checked as affected rows.
 */
package cn.welrelor.plus.utils;

import cn.welrelor.core.sql.executor.chain.QueryChain;
import cn.welrelor.example.ExampleApplication;
import cn.welrelor.example.ExampleTableHelper;
import cn.welrelor.example.ExampleUser;
import cn.welrelor.example.ExampleUserMapper;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

@SpringBootTest(classes = ExampleApplication.class)
class SingleMapperUtilTest {

    @Autowired
    private ExampleTableHelper helper;

    @Autowired
    private ExampleUserMapper mapper;

    @Autowired
    private SingleMapperUtil<ExampleUser> util;

    /**
     * JUnit creates a new test instance for each method by default, so ann and bob start fresh in
     * every test.
     */
    private final ExampleUser ann = user(1L, "Ann", 30);

    private final ExampleUser bob = user(2L, "Bob", 40);

    @BeforeEach
    void createTable() {
        this.mapper.execute("DROP TABLE IF EXISTS example_user");
        this.helper.execute(ExampleUser.class);
    }

    @Test
    void getByIdAndListByIdsReadAllOrChosenFields() {
        // Two single-entity inserts give a summed count of 2.
        assertEquals(2, this.util.saveBatch(List.of(this.ann, this.bob)));
        assertEquals(this.ann, this.util.getById(ExampleUser.class, 1L));
        assertEquals(List.of(this.ann, this.bob), this.util.listByIds(ExampleUser.class, List.of(1L, 2L)));
        // Selecting only id and nickName leaves age null in the entity that is read back.
        assertEquals(user(1L, "Ann", null), this.util.getById(ExampleUser.class, 1L, ExampleUser::getId, ExampleUser::getNickName));
        assertEquals(List.of(user(2L, null, 40)), this.util.listByIds(ExampleUser.class, 2L, ExampleUser::getId, ExampleUser::getAge));
    }

    @Test
    void saveWritesNonNullAllOrForcedFields() {
        // The column default makes skipped columns visible. Ann's null age is left out of the
        // INSERT and reads back as 7, while Bob (all fields forced) and Cid (age forced) write
        // NULL explicitly.
        this.mapper.execute("ALTER TABLE example_user ALTER age SET DEFAULT 7");
        assertEquals(1, this.util.save(user(1L, "Ann", null)));
        this.util.save(user(2L, "Bob", null), true);
        this.util.save(user(3L, "Cid", null), ExampleUser::getAge);
        assertEquals(List.of(user(1L, "Ann", 7), user(2L, "Bob", null), user(3L, "Cid", null)), this.util.listByIds(ExampleUser.class, List.of(1L, 2L, 3L)));
    }

    @Test
    void updateByIdWritesNonNullAllOrForcedFields() {
        this.util.save(this.ann);
        // The null age is skipped, so 30 survives. Forcing getAge next writes NULL, and forcing
        // all fields finally writes the null nickName as well.
        assertEquals(1, this.util.updateById(user(1L, "Ann2", null)));
        assertEquals(user(1L, "Ann2", 30), this.util.getById(ExampleUser.class, 1L));
        this.util.updateById(user(1L, "Ann3", null), ExampleUser::getAge);
        assertEquals(user(1L, "Ann3", null), this.util.getById(ExampleUser.class, 1L));
        this.util.updateById(user(1L, null, 5), true);
        assertEquals(user(1L, null, 5), this.util.getById(ExampleUser.class, 1L));
    }

    @Test
    void saveOrUpdateInsertsThenUpdates() {
        // No row 1 exists yet, so this call inserts. The next call finds the row and updates only
        // the non-null nickName, keeping age 30.
        assertEquals(1, this.util.saveOrUpdate(this.ann));
        assertEquals(1, this.util.saveOrUpdate(user(1L, "Ann2", null)));
        assertEquals(user(1L, "Ann2", 30), this.util.getById(ExampleUser.class, 1L));
    }

    @Test
    void batchesSaveUpdateAndSaveOrUpdateEachEntity() {
        this.util.saveBatch(List.of(this.ann));
        assertEquals(1, this.util.updateBatchById(List.of(user(1L, "Ann2", null))));
        // Row 1 exists and gets only age 31, keeping Ann2. bob has no row, so he is inserted. The
        // two counts sum to 2.
        assertEquals(2, this.util.saveOrUpdateBatch(List.of(user(1L, null, 31), this.bob)));
        assertEquals(List.of(user(1L, "Ann2", 31), this.bob), this.util.listByIds(ExampleUser.class, List.of(1L, 2L)));
    }

    @Test
    void deleteByEntityIdIdsAndEntityList() {
        this.util.saveBatch(List.of(this.ann, this.bob, user(3L, "Cid", 1), user(4L, "Dan", 2), user(5L, "Eve", 3), user(6L, "Fay", 4)));
        assertEquals(1, this.util.delete(this.ann));
        assertEquals(1, this.util.deleteById(ExampleUser.class, 2L));
        // Two ids in one call are expected to remove two rows.
        assertEquals(2, this.util.deleteBatch(ExampleUser.class, 3L, 4L));
        assertEquals(1, this.util.deleteBatch(ExampleUser.class, List.of(5L)));
        // Only the id is set on this entity, and deleting it still removes one row.
        assertEquals(1, this.util.deleteBatch(List.of(user(6L, null, null))));
        assertEquals(List.of(), this.util.listByIds(ExampleUser.class, List.of(1L, 2L, 3L, 4L, 5L, 6L)));
    }

    @Test
    void chainsAreBoundToTheSharedMapperAndTheClass() {
        QueryChain<ExampleUser> query = this.util.lambdaQuery(ExampleUser.class);
        // assertSame checks identity, so every chain must hold the util's own mapper instance.
        assertSame(this.util.mapper(), query.mapper());
        assertEquals(ExampleUser.class, query.entityType());
        assertSame(this.util.mapper(), this.util.lambdaUpdate(ExampleUser.class).mapper());
        assertSame(this.util.mapper(), this.util.lambdaDelete(ExampleUser.class).mapper());
    }

    private static ExampleUser user(Long id, String nickName, Integer age) {
        ExampleUser user = new ExampleUser();
        user.setId(id);
        user.setNickName(nickName);
        user.setAge(age);
        // CUSTOM masking turns even null into "", so reads match only with "" here.
        user.setSecret("");
        return user;
    }
}
