/*
 * Gives Spring-managed code one entry point for single-table work on entity type T by passing
 * every call to one injected MybatisBasicMapper. The chain builders bind that mapper and an entity
 * class for fluent query, update and delete statements. The CRUD and batch methods forward their
 * arguments unchanged, except for the few overloads noted below, and return the mapper's result.
 */
package cn.welrelor.plus.utils;

import cn.welrelor.core.sql.executor.chain.DeleteChain;
import cn.welrelor.core.sql.executor.chain.QueryChain;
import cn.welrelor.core.sql.executor.chain.UpdateChain;
import cn.welrelor.plus.mapper.MybatisBasicMapper;

import db.sql.api.Getter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * As a component it is one shared bean, so every caller shares the same mapper field; the class
 * itself keeps no other state.
 */
@Component
public class SingleMapperUtil<T> {

    /**
     * Field injection sets this after construction, so calls made before Spring finishes wiring
     * would reach a null mapper.
     */
    @Autowired
    private MybatisBasicMapper mybatisBasicMapper;

    /**
     * Each call builds a fresh chain, so conditions added to one chain do not leak into another.
     */
    public QueryChain<T> lambdaQuery(Class<T> clazz) {
        return QueryChain.of(this.mybatisBasicMapper, clazz);
    }

    public UpdateChain lambdaUpdate(Class<T> clazz) {
        return UpdateChain.of(this.mybatisBasicMapper, clazz);
    }


    public DeleteChain lambdaDelete(Class<T> clazz) {
        return DeleteChain.of(this.mybatisBasicMapper, clazz);
    }


    public MybatisBasicMapper mapper() {
        return this.mybatisBasicMapper;
    }

    public <ID extends Serializable> T getById(Class<T> entity, ID id) {
        return this.mybatisBasicMapper.getById(entity, id);
    }

    /**
     * When no getters are passed, Java picks the two-argument overload above, because non-varargs
     * matches win before varargs is tried.
     */
    public <ID extends Serializable> T getById(Class<T> entity, ID id, Getter<T>... selectFields) {
        return this.mybatisBasicMapper.getById(entity, id, selectFields);
    }

    public <ID extends Serializable> List<T> listByIds(Class<T> entity, Collection<ID> ids) {
        return this.mybatisBasicMapper.listByIds(entity, ids);
    }

    public <ID extends Serializable> List<T> listByIds(Class<T> entity, ID id, Getter<T>... selectFields) {
        // Wraps the single id in a one-element Serializable array so it fits the mapper's
        // array-based listByIds together with the selected fields.
        return this.mybatisBasicMapper.listByIds(entity, new Serializable[]{id}, selectFields);
    }


    public int save(T entity) {
        return this.mybatisBasicMapper.save(entity);
    }

    public int save(T entity, boolean allFieldForce) {
        return this.mybatisBasicMapper.save(entity, allFieldForce);
    }

    /**
     * A call like save(entity) with no getters resolves to save(T), not this varargs form, for the
     * same overload reason.
     */
    public int save(T entity, Getter<T>... forceFields) {
        return this.mybatisBasicMapper.save(entity, forceFields);
    }

    public int updateById(T entity) {
        // Delegates with allFieldForce set to false, so this path and updateById(entity, false)
        // reach the mapper's update identically.
        return this.updateById(entity, false);
    }

    public int updateById(T entity, boolean allFieldForce) {
        return this.mybatisBasicMapper.update(entity, allFieldForce);
    }


    public int updateById(T entity, Getter<T>... forceFields) {
        return this.mybatisBasicMapper.update(entity, forceFields);
    }

    public int saveOrUpdate(T entity) {
        // Uses the same false default as updateById before handing off to the mapper's
        // saveOrUpdate.
        return this.saveOrUpdate(entity, false);
    }

    public int saveOrUpdate(T entity, boolean allFieldForce) {
        return this.mybatisBasicMapper.saveOrUpdate(entity, allFieldForce);
    }

    public int saveOrUpdate(T entity, Getter<T>... forceFields) {
        return this.mybatisBasicMapper.saveOrUpdate(entity, forceFields);
    }

    public int delete(T entity) {
        return this.mybatisBasicMapper.delete(entity);
    }

    public <ID extends Serializable> int deleteById(Class<T> entityType, ID id) {
        return this.mybatisBasicMapper.deleteById(entityType, id);
    }


    //////////////////////////////批量保存可用////////////////////////
    public int saveBatch(Collection<T> tList) {
        return this.mybatisBasicMapper.saveBatch(tList);
    }


    public int saveBatch(Collection<T> tList, Getter<T>... forceFields) {
        return this.mybatisBasicMapper.saveBatch(tList, forceFields);
    }


    /////////////////////////////批量修改可用////////////////////////
    public int updateBatchById(Collection<T> tList) {
        return this.mybatisBasicMapper.updateBatch(tList);
    }

    public int updateBatchById(Collection<T> tList, Getter<T>... batchFields) {
        return this.mybatisBasicMapper.updateBatch(tList, batchFields);
    }

    ///////////////////////////批量保存或修改可用////////////////////////
    public int saveOrUpdateBatch(Collection<T> list) {
        // Passes the collection to the mapper's saveOrUpdate overload, the same method name that
        // the single-entity methods use.
        return this.mybatisBasicMapper.saveOrUpdate(list);
    }

    public int saveOrUpdateBatch(Collection<T> list, boolean allFieldForce) {
        return this.mybatisBasicMapper.saveOrUpdate(list, allFieldForce);
    }

    public int saveOrUpdateBatch(Collection<T> list, Getter<T>... forceFields) {
        return this.mybatisBasicMapper.saveOrUpdate(list, forceFields);
    }


    public int deleteBatch(Collection<T> list) {
        return this.mybatisBasicMapper.delete(list);
    }

    /**
     * Passing a Collection selects the Collection overload below, since varargs is only considered
     * after fixed-arity matches fail.
     */
    public <ID extends Serializable> int deleteBatch(Class<T> entityType, ID... ids) {
        return this.mybatisBasicMapper.deleteByIds(entityType, ids);
    }

    public <ID extends Serializable> int deleteBatch(Class<T> entityType, Collection<ID> ids) {
        return this.mybatisBasicMapper.deleteByIds(entityType, ids);
    }


}
