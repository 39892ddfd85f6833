{"carPrice":[{"showPrice":"5万以下","minCarPrice":"","maxCarPrice":"5"},{"showPrice":"5-10万","minCarPrice":"5","maxCarPrice":"10"},{"showPrice":"10万以上","minCarPrice":"10","maxCarPrice":""}],
 "carAge":[{"showCarAge":"3年以内","minCarAge":"","maxCarAge":"3"},{"showCarAge":"3年以上","minCarAge":"3","maxCarAge":""}]}
