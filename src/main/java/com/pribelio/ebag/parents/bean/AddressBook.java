/*
 * Plain holder for one contact's id and name, nested in AddressBookType lists.
 */
package com.pribelio.ebag.parents.bean;

public class AddressBook
{
    public String id;                //同事id
    public String name;               //同事姓名
}
