package it.melvaro.hck.service.solr;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A page of search results: the total number of matches and the results sent back.
 */
@Data
@Accessors(chain = true)
public class SolrSearchResult<T> {
	/**
	 * Setters return this, so a result can be built in one chain. The counter can exceed list's
	 * size.
	 */
	private long counter;
	private List<T> list;
}
