/*
 * Builds a MySQL-style CREATE TABLE statement with JSqlParser from the fields of an entity class
 * and runs it through the injected mapper. A subclass supplies only the table name. Table options
 * come from AutoTableProperties. Each instance field in the class and its superclasses becomes a
 * column: its type is inferred from the Java type, and @FieldComment can replace the type, name,
 * comment, position and index. Both injected fields must be set before execute is called.
 */
package cn.welrelor.plus.helper;

import cn.hutool.core.annotation.AnnotationUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.Log;
import cn.welrelor.core.mybatis.mapper.MybatisMapper;
import cn.welrelor.db.annotations.Table;
import cn.welrelor.db.annotations.TableField;
import cn.welrelor.db.annotations.TableId;
import cn.welrelor.plus.annotations.FieldComment;
import cn.welrelor.plus.properties.AutoTableProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.table.Index;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * T ties the injected mapper to the entity class that execute receives.
 */
public abstract class AutoCreateTableHelper<T> {

    private static final Log log = Log.get(AutoCreateTableHelper.class);

    /**
     * Supplies the IF NOT EXISTS flag, engine, charset, collation, table comment and the
     * camel-to-underscore switch for column names.
     */
    @Autowired
    protected AutoTableProperties autoTableProperties;

    /**
     * Receives the finished statement as one raw SQL string.
     */
    @Autowired
    protected MybatisMapper<T> mybatisMapper;


    /**
     * Issues exactly one DDL statement per call. Without IF NOT EXISTS enabled, a second call for
     * the same class sends a CREATE for a table that already exists.
     */
    public void execute(Class<T> clazz) {
        // Checking first guarantees that the Table passed to renderTableName below is non-null.
        if (!AnnotationUtil.hasAnnotation(clazz, Table.class)) {
            throw new RuntimeException("请添加@Table注解");
        }
        CreateTable createTable = new CreateTable();

        Table table = AnnotationUtil.getAnnotation(clazz, Table.class);
        String tableName = this.renderTableName(clazz, table);
        // A null or blank rendered name falls back to the underscored simple class name, so
        // UserInfo becomes user_info.
        if (StringUtils.isBlank(tableName)) {
            tableName = StrUtil.toUnderlineCase(clazz.getSimpleName());
        }
        createTable.setTable(new net.sf.jsqlparser.schema.Table(tableName));
        // 忽略创建
        createTable.setIfNotExists(this.autoTableProperties.getIfNotExists());
        // ENGINE
        String engine = "ENGINE = " + this.autoTableProperties.getEngine();
        // charset
        String charset = "CHARACTER SET = " + this.autoTableProperties.getCharset();
        // collate
        String collate = "COLLATE = " + this.autoTableProperties.getCollate();
        // comment
        String comment = "COMMENT = '" + this.autoTableProperties.getComment() + "'";
        // The comment string above is replaced when the configured comment is blank, so the table
        // comment falls back to the underscored class name.
        if (StringUtils.isBlank(this.autoTableProperties.getComment())) {
            comment = "COMMENT = '" + StrUtil.toUnderlineCase(clazz.getSimpleName()) + "'";
        }
        // The options are emitted in this order after the column list.
        createTable.setTableOptionsStrings(List.of(engine, charset, collate, comment));

        List<Index> indexList = new ArrayList<>();

        List<ColumnDefinition> columnDefinitionList = new ArrayList<>();
        // Walks from the class itself up through every superclass, so subclass fields come before
        // inherited ones unless a sort value moves them.
        for (Class<?> fieldClazz = clazz; fieldClazz != null; fieldClazz = fieldClazz.getSuperclass()) {
            for (Field declaredField : fieldClazz.getDeclaredFields()) {
                // Instance fields without @TableField become columns; annotated ones only when
                // exists() is true.
                if (!Modifier.isStatic(declaredField.getModifiers()) && (!AnnotationUtil.hasAnnotation(declaredField, TableField.class) || declaredField.getAnnotation(TableField.class).exists())) {
                    List<String> columnSpecs = new CopyOnWriteArrayList<>();
                    ColDataType colDataType;
                    // Matching is by exact class, so only the four boxed or date types listed get
                    // numeric or date types. Every other field type, including primitives, starts
                    // as VARCHAR.
                    if (declaredField.getType() == Long.class) {
                        colDataType = new ColDataType("BIGINT");
                    } else if (declaredField.getType() == Integer.class) {
                        colDataType = new ColDataType("INT");
                    } else if (declaredField.getType() == LocalDateTime.class) {
                        colDataType = new ColDataType("DATETIME");
                    } else if (declaredField.getType() == LocalDate.class) {
                        colDataType = new ColDataType("DATE");
                    } else {
                        colDataType = new ColDataType("VARCHAR");
                    }
                    if (AnnotationUtil.hasAnnotation(declaredField, TableId.class)) {
                        columnSpecs.add("PRIMARY KEY");
                    }

                    String sqlFieldName = declaredField.getName();


                    // With the switch on, createTime becomes create_time. An explicit
                    // @FieldComment name below still wins over this.
                    if (this.autoTableProperties.getFieldToUnderlineCase()) {
                        // 自动转换将驼峰转为下滑线
                        sqlFieldName = StrUtil.toUnderlineCase(sqlFieldName);
                    }

                    // The annotation discards the inferred type and uses its own type string. The
                    // length is added as an argument only when positive.
                    if (AnnotationUtil.hasAnnotation(declaredField, FieldComment.class)) {
                        FieldComment fieldComment = declaredField.getAnnotation(FieldComment.class);
                        columnSpecs.add("COMMENT '" + fieldComment.comment() + "'");
                        colDataType = new ColDataType(fieldComment.type());
                        if (fieldComment.length() > 0) {
                            colDataType.addArgumentsStringList(String.valueOf(fieldComment.length()));
                        }
                        if (StringUtils.isNotBlank(fieldComment.fieldName())) {
                            sqlFieldName = fieldComment.fieldName();
                        }
                    }

                    // A VARCHAR with no length gets 255, so a plain String field renders as
                    // VARCHAR(255). This also covers an annotated type of varchar with length 0.
                    if(colDataType.getDataType().equalsIgnoreCase("varchar") && CollUtil.isEmpty(colDataType.getArgumentsStringList())){
                        colDataType.addArgumentsStringList("255");
                    }

                    ColumnDefinition columnDefinition = new ColumnDefinition(sqlFieldName, colDataType);

                    if (CollUtil.isNotEmpty(columnSpecs)) {
                        columnDefinition.setColumnSpecs(columnSpecs);
                    }

                    // Each indexed field gets its own single-column BTREE index, named after the
                    // column and sorted ascending.
                    if (AnnotationUtil.hasAnnotation(declaredField, FieldComment.class)) {
                        FieldComment fieldComment = AnnotationUtil.getAnnotation(declaredField, FieldComment.class);
                        if (fieldComment.index()) {
                            Index index = new Index();
                            index.setName(sqlFieldName);
                            index.setType("INDEX");
                            index.setUsing("BTREE");
                            Index.ColumnParams columnParams = new Index.ColumnParams(sqlFieldName, List.of("ASC"));
                            index.setColumns(List.of(columnParams));
                            indexList.add(index);
                        }
                        // add(sort, ...) inserts at that position among the columns collected so
                        // far; a sort past their count appends. Later columns can still shift it:
                        // with two columns present, sort 0 puts this one first until another is
                        // inserted at 0.
                        columnDefinitionList.add(Math.min(fieldComment.sort(), columnDefinitionList.size()), columnDefinition);
                    } else {
                        // Unannotated columns are appended in discovery order.
                        columnDefinitionList.add(columnDefinition);
                    }
                }
            }
        }
        // Indexes are attached only when at least one field asked for one.
        if (CollUtil.isNotEmpty(indexList)) {
            createTable.setIndexes(indexList);
        }
        createTable.setColumnDefinitions(columnDefinitionList);

        // The same toString output that is logged is the SQL the mapper executes.
        log.info("创建表：{}", createTable.toString());
        mybatisMapper.execute(createTable.toString());
    }

    /**
     * Returning null or blank selects the underscored class-name fallback in execute.
     */
    public abstract String renderTableName(Class<?> clazz, Table table);
}
