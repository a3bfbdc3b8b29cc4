package com.wbteam.mayi.base.model;

import java.io.Serializable;

/**
 * Base of the models; no fields, so fastjson and the database fill the subclasses as they are.
 */
public abstract class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
}
