package com.pridelor.commonlib.payment;

import java.util.Map;

/**
 * Implemented by the host; every state argument is a PaymentBase.PaymentState ordinal, so the
 * numbers in these comments must follow that enum's order.
 */
public interface IPaymentListener {
    //初始化回调
    void onInit(boolean result, String extdata);

    //购买回调 productId:商品(包含订阅)id, state:付款状态 0:交易失败 1:交易已提交 2:订单已取消 3:你已拥有
    //signature:谷歌订单签名, originalData:谷歌订单数据, extdata:错误信息
    void onProductPurchased(String productId, int state, String signature, String originalData, String extdata);

    //消耗回调 productId:商品(包含订阅)id, state:状态 0:失败 1:成功
    void onProductConsumed(String productId, int state);

    //恢复回调 productId:商品(包含订阅)id, signature:谷歌订单签名, originalData:谷歌订单数据, curIndex:当前订单索引, totalCount:总共需要恢复的订单总数量
    void onRestored(String productId, String signature, String originalData, int curIndex, int totalCount);

    //更新价格回调 productsDic:key:商品id, value:格式化后的价格, currencyCode:货币缩写
    void onPricesUpdated(Map<String, String> productsDic, String currencyCode);
}
