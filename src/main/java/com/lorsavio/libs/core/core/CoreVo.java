/*
 * Empty Serializable base for value objects, with a fixed serialVersionUID.
 */
package com.lorsavio.libs.core.core;

import java.io.Serializable;

/**
 * 基本数据类型，实现Serializable是为了让数据可以传递
 * 
 */
public class CoreVo implements Serializable
{
	private static final long serialVersionUID = 1L;

}
