/*
 * Orders departments by name with String.compareTo, which is case-sensitive, so "Zoo" sorts before
 * "apple".
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.Department;

import java.util.Comparator;

class DepartmentComparator implements Comparator<Department> 
{
	
	@Override
	public int compare(Department _a, Department _b) {
				
		String a = _a.getName();
		String b = _b.getName();
				
		return a.compareTo(b);
	}	
}
