package net.dorsalia.worker.common.util;

import org.apache.commons.pool2.ObjectPool;

/**
 * 对象池感知接口。
 * <p>
 *     实现此接口将标识一个对象来源于特定的对象池。
 *     此类型对象从{@linkplain WrappedGenericObjectPool}借出时，将回调{@link #setObjectPool(ObjectPool)}方法
 * </p>
 *
 */
public interface ObjectPoolAware<T> {
    /**
     * 设置对象所属的对象池。
     * <p>
     *     此方法将被{@linkplain WrappedGenericObjectPool#borrowObject()}方法回调
     * </p>
     * @param pool 对象池
     */
    void setObjectPool(ObjectPool<T> pool);
}
