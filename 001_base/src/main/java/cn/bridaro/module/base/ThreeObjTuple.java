/*
 * A mutable holder for three values of independent types; each field starts null and is read or
 * replaced through its own accessor.
 */
package cn.bridaro.module.base;

/**
 * 三个对象的元组
 */
public class ThreeObjTuple<A, B, C> {

	private A first;

	private B second;

	private C third;

	public A first() {
		return first;
	}

	public B second() {
		return second;
	}

	public C third() {
		return third;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public void setSecond(B second) {
		this.second = second;
	}

	public void setThird(C third) {
		this.third = third;
	}
}
