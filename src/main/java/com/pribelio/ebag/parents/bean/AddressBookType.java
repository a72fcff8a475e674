/*
 * Category that holds AddressBook entries, with its own id, name and image id; all fields are
 * public and unguarded.
 */
package com.pribelio.ebag.parents.bean;

import java.util.ArrayList;

public class AddressBookType
{
    public String                   id;                     //分类ID
    public String                   name;                   //分类姓名
    public int                      img_id;                 //图片资源id
    /**
     * Null until assigned; nothing here creates the list.
     */
    public ArrayList<AddressBook>   addressBooks;                 //子分类列表
}
