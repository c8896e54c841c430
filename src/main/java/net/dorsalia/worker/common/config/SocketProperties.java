/*
 * Plain holder of socket options with getters, setters and a toString. Every field is a wrapper
 * type or a Duration and starts as null, so an option that was never configured is distinguishable
 * from false or zero.
 */
package net.dorsalia.worker.common.config;

import java.time.Duration;

/**
 * 套接字配置
 */
public class SocketProperties {
    /**
     * socket等待时间，0代表永远不会超时
     */
    private Duration soTimeout;
    /**
     * 是否允许重用地址（SO_REUSEADDR）
     */
    private Boolean soReuseAddress;
    /**
     * 该参数控制 close() 调用后，该套接字是否等待未发送的数据传输到目的地后才被关闭
     */
    private Duration soLinger;
    /**
     * 是否开启 TCP 的 keep-alive 探测机制
     */
    private Boolean soKeepAlive;
    /**
     * 是否禁用 Nagle 算法（TCP_NODELAY）
     */
    private Boolean tcpNoDelay;
    /**
     * Socket 发送缓冲区大小（SO_SNDBUF）
     */
    private Integer sndBufSize;
    /**
     * Socket 接收缓冲区大小（SO_RCVBUF）
     */
    private Integer rcvBufSize;
    /**
     * 等待连接队列的最大长度
     */
    private Integer backlogSize;

    /**
     * Getters return the stored objects as they are, so a caller must handle null before unboxing
     * a Boolean or Integer value.
     */
    public Duration getSoTimeout() {
        return soTimeout;
    }

    public Boolean getSoReuseAddress() {
        return soReuseAddress;
    }

    /**
     * soLinger is kept as a Duration; any conversion to the unit a socket call expects is left to
     * whatever reads it.
     */
    public Duration getSoLinger() {
        return soLinger;
    }

    public Boolean getSoKeepAlive() {
        return soKeepAlive;
    }

    public Boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public Integer getSndBufSize() {
        return sndBufSize;
    }

    public Integer getRcvBufSize() {
        return rcvBufSize;
    }

    public Integer getBacklogSize() {
        return backlogSize;
    }

    /**
     * Setters do no validation: negative durations, zero or negative buffer sizes, and null are
     * all stored as given.
     */
    public void setSoTimeout(final Duration soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void setSoReuseAddress(final Boolean soReuseAddress) {
        this.soReuseAddress = soReuseAddress;
    }

    public void setSoLinger(final Duration soLinger) {
        this.soLinger = soLinger;
    }

    public void setSoKeepAlive(final Boolean soKeepAlive) {
        this.soKeepAlive = soKeepAlive;
    }

    public void setTcpNoDelay(final Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public void setSndBufSize(final Integer sndBufSize) {
        this.sndBufSize = sndBufSize;
    }

    public void setRcvBufSize(final Integer rcvBufSize) {
        this.rcvBufSize = rcvBufSize;
    }

    public void setBacklogSize(final Integer backlogSize) {
        this.backlogSize = backlogSize;
    }

    @Override
    public String toString() {
        // Builds the text from the getters, so an unset option prints as null, for example
        // "soTimeout=null".
        return "SocketProperties(soTimeout=" + this.getSoTimeout() + ", soReuseAddress=" + this.getSoReuseAddress() + ", soLinger=" + this.getSoLinger() + ", soKeepAlive=" + this.getSoKeepAlive() + ", tcpNoDelay=" + this.getTcpNoDelay() + ", sndBufSize=" + this.getSndBufSize() + ", rcvBufSize=" + this.getRcvBufSize() + ", backlogSize=" + this.getBacklogSize() + ")";
    }
}
