package com.selnetro.wristband.model;

import com.selnetro.wristband.client.TResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取血压返回Result
 */
public class PressureResult extends TResult {
    /**
     {
      "data": {
      "total": 109, // 总数量
      "page": 1,  // 当前页
      "count": 5, // 当前获取数量
      "pressures": [
      {
      "measureTime": "2016-01-30 15:25",
      "systolic": 136,
      "diastolic": 80,
      "pulse": 86,
      "id": 1
      },
     */
    public PressureData data;

    /**
     * count is the number of items in this page and total is the number across all pages. For
     * example, total 109 with count 5 gives 22 pages.
     */
    public static class PressureData implements Serializable {
        public int total;
        public int page;
        public int count;
        public ArrayList<PressureBean> pressures;
    }

}
