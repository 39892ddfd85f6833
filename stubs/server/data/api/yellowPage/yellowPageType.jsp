<html><head><meta charset="UTF-8"></head><body><h3>便民黄页</h3><p>物业服务中心 0535-6000001</p><p>社区医院 0535-6000120</p></body></html>
