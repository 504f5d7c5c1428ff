// 远程分享页面：存储空间、保存位置、已上传的文件（下载、删除）

function get(url, done) {
  var xhr = new XMLHttpRequest();
  xhr.onload = function () { done(xhr.responseText); };
  xhr.open('GET', url);
  xhr.send();
}

// 服务端对 fileName 参数解码两次，所以这里编码两次
function fileParam(name) {
  return 'fileName=' + encodeURIComponent(encodeURIComponent(name));
}

function cell(row, content) {
  var td = document.createElement('td');
  if (typeof content == 'string') td.textContent = content; else td.appendChild(content);
  row.appendChild(td);
  return td;
}

function link(label, href) {
  var a = document.createElement('a');
  a.textContent = label;
  a.href = href;
  return a;
}

function formatSize(bytes) {
  var n = Number(bytes);
  if (n >= 1048576) return (n / 1048576).toFixed(2) + 'M';
  if (n >= 1024) return (n / 1024).toFixed(2) + 'K';
  return n + 'B';
}

get('/fileHelp/sdInfo', function (body) {
  var info = JSON.parse(body)[0];
  document.getElementById('sdinfo').textContent = '存储空间：已用 ' + info.usedSize
      + '，可用 ' + info.availaSize + '，共 ' + info.totalSize;
});

get('/fileHelp/navigate', function (body) {
  var dirs = JSON.parse(body).map(function (d) { return d.dirName; });
  document.getElementById('path').textContent = '保存位置：/' + dirs.join('/');
});

// 没有文件时服务端返回空内容
get('/fileHelp/fileList', function (body) {
  var files = body ? JSON.parse(body) : [];
  var list = document.getElementById('files');
  if (files.length == 0) {
    cell(list.insertRow(), '还没有上传的文件').colSpan = 4;
  }
  files.forEach(function (f) {
    var row = list.insertRow();
    cell(row, f.fileName);
    cell(row, f.updateDate);
    cell(row, formatSize(f.size));
    var ops = cell(row, link('下载', '/fileHelp/download?' + fileParam(f.fileName)));
    var del = link('删除', '/fileHelp/deleteFile?' + fileParam(f.fileName));
    del.onclick = function () { return confirm('删除 ' + f.fileName + '？'); };
    ops.appendChild(document.createTextNode(' '));
    ops.appendChild(del);
  });
});
