/*
 * Builds SELECT, INSERT, UPDATE and DELETE text for any annotated entity class from its fields and
 * runs it through a SqlSessionTemplate. The table name comes from @Table or the underscored class
 * name, columns come from underscored field names, and the key is the first @TableId field. Each
 * value is appended to a per-call list and referenced by a #{p[i]} marker. The text and that list
 * travel as the "sql" and "p" entries of the parameter map. Statement ids are registered in the
 * MyBatis Configuration on first use, one per command type and result class, and reused after
 * that.
 */
package cn.welrelor.plus.mapper;

import cn.hutool.core.annotation.AnnotationUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.func.LambdaUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.welrelor.db.annotations.Table;
import cn.welrelor.db.annotations.TableField;
import cn.welrelor.db.annotations.TableId;

import db.sql.api.Getter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.Configuration;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * One mapper for every entity: builds each statement from the entity's annotations, with the
 * values as parameters, and runs it through MyBatis, so its plugins see every select.
 */
@Component
public class MybatisBasicMapper {

    /**
     * Supplies both the Configuration that statement() registers into and the session that runs
     * each statement.
     */
    @Autowired
    private SqlSessionTemplate sqlSessionTemplate;

    /**
     * Wraps the id in a one-element list, so a null id throws from List.of. Returns the first row,
     * or null when no row matches.
     */
    public <T, ID extends Serializable> T getById(Class<T> entityType, ID id, Getter<T>... selectFields) {
        return CollUtil.getFirst(this.select(entityType, List.of(id), selectFields));
    }

    /**
     * The empty getter array makes select read every mapped field.
     */
    public <T, ID extends Serializable> List<T> listByIds(Class<T> entityType, Collection<ID> ids) {
        return this.select(entityType, ids, new Getter[0]);
    }

    public <T, ID extends Serializable> List<T> listByIds(Class<T> entityType, ID[] ids, Getter<T>... selectFields) {
        return this.select(entityType, Arrays.asList(ids), selectFields);
    }

    /**
     * With allFieldForce true, null fields are written as NULL too; with false, only non-null
     * fields are written.
     */
    public int save(Object entity, boolean allFieldForce) {
        return this.insert(entity, allFieldForce, new Getter[0]);
    }

    /**
     * Fields named by forceFields are written even when null; all other fields are written only
     * when non-null.
     */
    public int save(Object entity, Getter<?>... forceFields) {
        return this.insert(entity, false, forceFields);
    }

    /**
     * Runs one INSERT per entity in iteration order and returns the summed row counts. An empty
     * collection runs nothing and returns 0.
     */
    public int saveBatch(Collection<?> list, Getter<?>... forceFields) {
        return list.stream().mapToInt(entity -> this.insert(entity, false, forceFields)).sum();
    }

    public int update(Object entity, boolean allFieldForce) {
        return this.update(entity, allFieldForce, new Getter[0]);
    }

    public int update(Object entity, Getter<?>... forceFields) {
        return this.update(entity, false, forceFields);
    }

    public int updateBatch(Collection<?> list, Getter<?>... forceFields) {
        return list.stream().mapToInt(entity -> this.update(entity, false, forceFields)).sum();
    }

    public int saveOrUpdate(Object entity, boolean allFieldForce) {
        return this.saveOrUpdate(entity, allFieldForce, new Getter[0]);
    }

    public int saveOrUpdate(Object entity, Getter<?>... forceFields) {
        return this.saveOrUpdate(entity, false, forceFields);
    }

    /**
     * Each entity decides on its own whether it is inserted or updated.
     */
    public int saveOrUpdate(Collection<?> list, boolean allFieldForce) {
        return list.stream().mapToInt(entity -> this.saveOrUpdate(entity, allFieldForce, new Getter[0])).sum();
    }

    public int saveOrUpdate(Collection<?> list, Getter<?>... forceFields) {
        return list.stream().mapToInt(entity -> this.saveOrUpdate(entity, false, forceFields)).sum();
    }

    public int delete(Object entity) {
        return this.deleteById(entity.getClass(), (Serializable) ReflectUtil.getFieldValue(entity, idField(entity.getClass())));
    }

    public int delete(Collection<?> list) {
        return list.stream().mapToInt(this::delete).sum();
    }

    public <ID extends Serializable> int deleteById(Class<?> entityType, ID id) {
        return this.deleteByIds(entityType, List.of(id));
    }

    public <ID extends Serializable> int deleteByIds(Class<?> entityType, ID... ids) {
        return this.deleteByIds(entityType, Arrays.asList(ids));
    }

    /**
     * fromIds starts with a space, so two ids give DELETE FROM example_user WHERE id IN (#{p[0]},
     * #{p[1]}). Returns the affected row count.
     */
    public <ID extends Serializable> int deleteByIds(Class<?> entityType, Collection<ID> ids) {
        List<Object> params = new ArrayList<>();
        return this.write("DELETE" + fromIds(entityType, params, ids), params);
    }

    private <T> List<T> select(Class<T> entityType, Collection<?> ids, Getter<?>[] selectFields) {
        // Chosen getters are mapped to fields by name, so ExampleUser::getNickName selects the
        // nickName field.
        List<Field> fields = ArrayUtil.isEmpty(selectFields) ? fields(entityType)
                : Arrays.stream(selectFields).map(getter -> ReflectUtil.getField(entityType, LambdaUtil.getFieldName(getter))).toList();
        // Each column is aliased to its field name, for example nick_name AS nickName, so the
        // mapping-free result map can fill the entity property of that name.
        String columns = fields.stream().map(field -> column(field) + " AS " + field.getName()).collect(Collectors.joining(", "));
        List<Object> params = new ArrayList<>();
        String sql = "SELECT " + columns + fromIds(entityType, params, ids);
        // The statement is keyed by entityType, and its result map makes MyBatis build instances
        // of that class.
        return this.sqlSessionTemplate.selectList(this.statement(entityType, SqlCommandType.SELECT), Map.of("sql", sql, "p", params));
    }

    private int insert(Object entity, boolean allFieldForce, Getter<?>[] forceFields) {
        Map<String, Object> values = values(entity, allFieldForce, forceFields);
        List<Object> params = new ArrayList<>();
        // Columns follow field order. For an ExampleUser with only id 1 and nickName Ann set, this
        // builds INSERT INTO example_user (id, nick_name) VALUES (#{p[0]}, #{p[1]}).
        return this.write("INSERT INTO " + table(entity.getClass()) + " (" + String.join(", ", values.keySet()) + ") VALUES (" + bind(params, values.values()) + ")", params);
    }

    private int update(Object entity, boolean allFieldForce, Getter<?>[] forceFields) {
        Field id = idField(entity.getClass());
        Map<String, Object> values = values(entity, allFieldForce, forceFields);
        // Keeps the key out of SET. If the key was null and not forced, it was never in the map
        // and remove does nothing.
        values.remove(column(id));
        List<Object> params = new ArrayList<>();
        // bind runs as each entry is mapped, so SET markers are numbered first and the key's
        // marker comes last. With id 1 and nickName Ann2 set, the text is UPDATE example_user SET
        // nick_name = #{p[0]} WHERE id = #{p[1]}.
        String assignments = values.entrySet().stream().map(entry -> entry.getKey() + " = " + bind(params, Collections.singletonList(entry.getValue()))).collect(Collectors.joining(", "));
        return this.write("UPDATE " + table(entity.getClass()) + " SET " + assignments + " WHERE " + column(id) + " = " + bind(params, Collections.singletonList(ReflectUtil.getFieldValue(entity, id))), params);
    }

    private int saveOrUpdate(Object entity, boolean allFieldForce, Getter<?>[] forceFields) {
        // A null key goes straight to insert. Otherwise a SELECT by key decides: no row means
        // insert, an existing row means update.
        Object id = ReflectUtil.getFieldValue(entity, idField(entity.getClass()));
        if (id == null || this.select(entity.getClass(), List.of(id), new Getter[0]).isEmpty()) {
            return this.insert(entity, allFieldForce, forceFields);
        }
        return this.update(entity, allFieldForce, forceFields);
    }

    private int write(String sql, List<Object> params) {
        // Inserts, updates and deletes share one statement id, registered with command type UPDATE
        // and result type Object. update returns the affected row count.
        return this.sqlSessionTemplate.update(this.statement(Object.class, SqlCommandType.UPDATE), Map.of("sql", sql, "p", params));
    }

    /**
     * The statement runs the text in its "sql" parameter, whose #{p[i]} markers MyBatis then binds.
     */
    private synchronized String statement(Class<?> resultType, SqlCommandType sqlCommandType) {
        Configuration configuration = this.sqlSessionTemplate.getConfiguration();
        // Ids look like
        // cn.welrelor.plus.mapper.MybatisBasicMapper.SELECT.cn.welrelor.example.ExampleUser.
        String id = MybatisBasicMapper.class.getName() + "." + sqlCommandType + "." + resultType.getName();
        // Because the method is synchronized, the check and the add form one step, and concurrent
        // first calls register an id only once. The false argument skips validating incomplete
        // statements before the lookup.
        if (!configuration.hasStatement(id, false)) {
            // The result map has no mappings, so rows are mapped onto resultType by column label
            // alone.
            ResultMap resultMap = new ResultMap.Builder(configuration, id, resultType, new ArrayList<>()).build();
            // The source text is just ${sql}. The Map parameter type matches the two-entry map
            // that every caller passes.
            configuration.addMappedStatement(new MappedStatement.Builder(configuration, id,
                    configuration.getDefaultScriptingLanguageInstance().createSqlSource(configuration, "${sql}", Map.class),
                    sqlCommandType).resultMaps(List.of(resultMap)).build());
        }
        return id;
    }

    /**
     * Adds the values to the parameters and returns their markers, comma separated.
     */
    private static String bind(List<Object> params, Collection<?> values) {
        List<String> markers = new ArrayList<>();
        for (Object value : values) {
            params.add(value);
            // Each marker's index is its value's position in params, so calls that share one list
            // keep counting. With two values already bound, binding two more gives #{p[2]},
            // #{p[3]}. No values give an empty string.
            markers.add("#{p[" + (params.size() - 1) + "]}");
        }
        return String.join(", ", markers);
    }

    private static String fromIds(Class<?> entityType, List<Object> params, Collection<?> ids) {
        // For two ids on ExampleUser this returns " FROM example_user WHERE id IN (#{p[0]},
        // #{p[1]})", with the leading space that callers concatenate onto.
        return " FROM " + table(entityType) + " WHERE " + column(idField(entityType)) + " IN (" + bind(params, ids) + ")";
    }

    private static Map<String, Object> values(Object entity, boolean allFieldForce, Getter<?>[] forceFields) {
        // Getters are reduced to field names, so ExampleUser::getAge becomes age. A name that
        // matches no field is simply never matched.
        Set<String> forced = Arrays.stream(forceFields).map(LambdaUtil::getFieldName).collect(Collectors.toSet());
        // LinkedHashMap keeps field order, so insert's column list and its VALUES markers line up.
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field field : fields(entity.getClass())) {
            Object value = ReflectUtil.getFieldValue(entity, field);
            // A field is written when its value is non-null, when all fields are forced, or when a
            // getter names it. With only age forced, a null age is still written as NULL.
            if (value != null || allFieldForce || forced.contains(field.getName())) {
                values.put(column(field), value);
            }
        }
        return values;
    }

    private static String table(Class<?> entityType) {
        // Uses the @Table value, or, when it is absent or blank, the simple class name in
        // underscore case, so a class OrderItem would give order_item.
        return StrUtil.blankToDefault(AnnotationUtil.getAnnotationValue(entityType, Table.class), StrUtil.toUnderlineCase(entityType.getSimpleName()));
    }

    private static List<Field> fields(Class<?> entityType) {
        // Keeps non-static fields unless @TableField says exists = false. A missing annotation
        // reads as null, which is not FALSE, so such fields stay. The array is copied into an
        // immutable list.
        return List.of(ReflectUtil.getFields(entityType, field -> !Modifier.isStatic(field.getModifiers())
                && !Boolean.FALSE.equals(AnnotationUtil.getAnnotationValue(field, TableField.class, "exists"))));
    }

    private static Field idField(Class<?> entityType) {
        // The key is the first @TableId field in field order. If there is none, orElseThrow throws
        // NoSuchElementException. select, update, delete and saveOrUpdate all need the key; insert
        // does not.
        return fields(entityType).stream().filter(field -> field.isAnnotationPresent(TableId.class)).findFirst().orElseThrow();
    }

    private static String column(Field field) {
        // Only the field name counts, so nickName becomes nick_name; no per-field column name is
        // read here.
        return StrUtil.toUnderlineCase(field.getName());
    }
}
