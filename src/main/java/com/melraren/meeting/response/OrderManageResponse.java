/*
 * Holds one page of orders in the shared envelope; each order has a number, a pay status and a
 * nested list of line items.
 */
package com.melraren.meeting.response;

import java.util.List;

/** One page of the user's orders with their items. */
public class OrderManageResponse extends BaseResponse<List<OrderManageResponse.ResBean>> {
    public static class ResBean {
        private String order_num;
        private String paystatus;
        /**
         * Null, not empty, when the reply has no list key.
         */
        private List<ListBean> list;

        public String getOrder_num() {
            return order_num;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * price, num and subtotal are strings taken as given. Nothing here multiplies price by
         * num, so subtotal is the reply's own figure and is not checked against the other two.
         */
        public static class ListBean {
            private String title;
            private String price;
            private String num;
            private String subtotal;
            private String time;

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getSubtotal() {
                return subtotal;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
