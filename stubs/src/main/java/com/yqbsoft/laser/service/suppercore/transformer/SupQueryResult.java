package com.yqbsoft.laser.service.suppercore.transformer;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Stand-in for the platform library's page of query results: the rows and the count of all matches.
 */
@Data
public class SupQueryResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> list;

    private long total;
}
