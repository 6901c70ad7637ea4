/*
 * Unchecked exception for cache failures, built from a message, a wrapped exception, or both, so
 * callers need not declare it.
 */
package cn.bridaro.module.cache.exception;

/**
 * 缓存异常
 * 
 *
 */
public class MemException extends RuntimeException {
    
    /**
     * UID
     */
    private static final long serialVersionUID = -7041586429813465943L;
    
    public MemException(String msg) {
        super(msg);
    }
    
    public MemException(Exception e) {
        super(e);
    }
    
    public MemException(String msg, Exception e) {
        super(msg, e);
    }
    
}
