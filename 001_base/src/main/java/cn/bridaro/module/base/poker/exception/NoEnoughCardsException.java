/*
 * Unchecked exception signalling that there are not enough cards, created with or without a
 * message.
 */
package cn.bridaro.module.base.poker.exception;

/**
 * 卡牌不足异常
 */
public class NoEnoughCardsException extends RuntimeException {
    private static final long serialVersionUID = 1262877335177805096L;

    public NoEnoughCardsException() {
        super();
    }

    public NoEnoughCardsException(String msg) {
        super(msg);
    }
}
