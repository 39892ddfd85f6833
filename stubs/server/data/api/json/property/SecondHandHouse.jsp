{"housePrice":[{"showHousePrice":"100万以下"},{"showHousePrice":"100万以上"}],
 "houseType":[{"showHouseType":"两室一厅"},{"showHouseType":"三室两厅"}],
 "houseArea":[{"showHouseArea":"100平以下"},{"showHouseArea":"100平以上"}]}
