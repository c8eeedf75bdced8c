package org.dalritor.semanticmodel;

/**
 * Composed properties can be computed with differents algorithms.
 * 
 * Composed properties types : <br> <br>
 * 
 * <b>UnionSet</b> : Possible only if the two compositions properties are sets. The values are the union of the sets of the both properties. Note that if a value is in both source sets, it will appear only once in the proxy set. <br>
 * <b>Sum</b> : Firstly merge both lists, and then perform the sum of the items. <br>
 * <b>Average</b> : Firstly merge both lists, and then compute the average of the items. <br>
 * <b>Min</b> : The min value available in the both source collections. <br>
 * <b>Max</b> : The max value available in the both source collections. <br>
 * <b>CountSet</b> : The cardinality of the proxy set is the sum of the cardinalities of both source collections. If items are present in both collections, they are counted twice. If this set type is choosen for list compositions, its cardinality will be the size of the union of sets made from the two sources. Therefore, values present more than once in source collections will be kept only once in that "ghost" set and counted once. Be aware that compositions like this on list types can generate problems. <br>
 * <b>CountList</b> : The cardinality of the proxy list is the sum of the cardinalities of both source collections. <br>
 */
public enum ECompositionType {
	/**
	 * CountSet and CountList yield a count, not the values. For sources [a, a, b] and [b],
	 * CountList gives 3 + 1 = 4. On these lists CountSet first collapses them to the set {a, b}
	 * and gives 2.
	 */
	UnionSet,
	Sum,
	Average,
	Min,
	Max,
	CountSet,
	CountList,
}
