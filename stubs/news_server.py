#!/usr/bin/env python3
"""Stand-in for the TV Most news server, which can't be had here.

Serves api.php from the data file news.json beside it, as TVMostService asks for it:
  get=posts   posts newest first, filtered by category (its key) or by search (in title or text,
              case aside), sliced by page (from 1) and ipp
  get=video   videos newest first, paged the same way
  get=program the program page ("O nama") as one object
Any other get, or another path, answers 404.

Usage: news_server.py PORT   (listens on 127.0.0.1)
"""
import json
import os
import sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "news.json"), encoding="utf-8") as f:
    DATA = json.load(f)


def newest_first(items):
    return sorted(items, key=lambda item: datetime.strptime(item["time"], "%H:%M, %d.%m.%Y"), reverse=True)


def page_of(items, query):
    page = int(query.get("page", "1"))
    ipp = int(query.get("ipp", "10"))
    return items[(page - 1) * ipp:page * ipp]


def answer(query):
    get = query.get("get")
    if get == "posts":
        posts = DATA["posts"]
        if "category" in query:
            posts = [p for p in posts if p["category"] == query["category"]]
        if "search" in query:
            text = query["search"].lower()
            posts = [p for p in posts if text in p["title"].lower() or text in p["text"].lower()]
        return page_of(newest_first(posts), query)
    if get == "video":
        return page_of(newest_first(DATA["videos"]), query)
    if get == "program":
        return DATA["program"]
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        body = answer(query) if url.path == "/api.php" else None
        if body is None:
            self.send_error(404)
            return
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
