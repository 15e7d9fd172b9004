/*
 * Abstract Serializable root for the beans below; declares no fields or methods.
 */
package com.welvitor.app.bean;

import java.io.Serializable;

/**
 * 实体基类
 */
public abstract class Entity implements Serializable {
	private static final long serialVersionUID = -7448608722068162811L;
}
