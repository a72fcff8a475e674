/*
 * Empty class with no fields or methods, serving as the element type of a ClassTalk list.
 */
package com.pribelio.ebag.parents.bean;

public class MsgAliyun {
}
