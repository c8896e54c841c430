/*
 * Extends the commons-pool2 GenericObjectPool so that each borrowed object implementing
 * ObjectPoolAware is handed a reference to this pool on every borrow.
 */
package net.dorsalia.worker.common.util;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.AbandonedConfig;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 *
 * 包装Object Pool。
 * <P>
 *  从对象池借出对象时将回调{@linkplain ObjectPoolAware#setObjectPool(org.apache.commons.pool2.ObjectPool)}方法
 * <P/>
 */
public class WrappedGenericObjectPool<T> extends GenericObjectPool<T> {


    public WrappedGenericObjectPool(PooledObjectFactory<T> factory, GenericObjectPoolConfig<T> config) {
        super(factory, config);
    }

    public WrappedGenericObjectPool(PooledObjectFactory<T> factory, GenericObjectPoolConfig<T> config, AbandonedConfig abandonedConfig) {
        super(factory, config, abandonedConfig);
    }

    @Override
    public T borrowObject() throws Exception {
        T obj= super.borrowObject();

        // Runs on every borrow, not only on creation, so the object is given this pool each time
        // it leaves; other types pass through unchanged.
        if(obj instanceof ObjectPoolAware){
            ((ObjectPoolAware)obj).setObjectPool(this);
        }

        return obj;
    }

}
