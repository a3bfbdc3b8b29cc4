/*
 * Serializable pair of a grade label and a boolean flag, built either empty or with both values at
 * once. With the no-argument constructor the label is null and the flag false.
 */
package com.velnora.teacher.app.model;

import java.io.Serializable;

public class GradeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gradeName;
	private boolean state;
	
	public GradeModel() {
		super();
	}
	public GradeModel(String gradeName, boolean state) {
		super();
		this.gradeName = gradeName;
		this.state = state;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
}
