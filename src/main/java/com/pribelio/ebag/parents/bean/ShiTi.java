package com.pribelio.ebag.parents.bean;

import java.util.ArrayList;

/**
 *
 * 试题
 * Whether it takes effect, the meanings of each field should be provided bolow:<br/>
 * <parent node="id">试题编号</parent>
 * <parent node="questionType">题目类型</parent>
 * <parent node="topic">题目</parent>
 * <parent node="score">分数</parent>
 * <parent node="parsing">解析</parent>
 * <parent node="items">选项</parent>
 * <parent node="typeNo">题目类型编号</parent>
 * <parent node="sortNo">题目排序编号</parent>
 * <parent node="isOpen">是否对学生开放</parent>
 * <parent node="isCollect">是否已被收藏</parent>
 */
public class ShiTi{

	public int id;//试题Id
	public String topic;//题目
	public ArrayList<QuestionItem1> items;//选项
	public int score;//分数
	public String questionType;//题目类型
	public String parsing;//解析
	public int sortNo;//排序编号
	public String isOpen;//是否开放
	public String isCollect;//是否已被收藏
	public int typeNo;//1单选，2是多选，3判断，4填空，5简答


	/**
	 * Hash and equality use only id, so this hash is 31 + id; for example, id 5 hashes to 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means a subclass instance never equals a plain ShiTi, even with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		ShiTi other = (ShiTi) obj;
		// Two questions with the same id count as equal even if topic or items differ, so a
		// HashSet keeps only one.
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Items, parsing, isOpen and isCollect are left out of the text.
		return "ShiTi [id=" + id + ", topic=" + topic + ", score=" + score
				+ ", questionType=" + questionType
				+ ", sortNo=" + sortNo + ", typeNo=" + typeNo + "]";
	}


}
