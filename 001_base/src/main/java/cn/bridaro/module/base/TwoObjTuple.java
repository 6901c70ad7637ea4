/*
 * A mutable holder for two values of independent types, filled at construction or later through
 * setters; unset fields stay null.
 */
package cn.bridaro.module.base;

/**
 * 两个对象的元组
 */
public class TwoObjTuple<A, B> {

	private A first;

	private B second;

	public TwoObjTuple() {
	}

	public TwoObjTuple(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A first() {
		return first;
	}

	public B second() {
		return second;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public void setSecond(B second) {
		this.second = second;
	}
}
